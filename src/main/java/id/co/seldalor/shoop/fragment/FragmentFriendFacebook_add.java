/*
 * Shows the screen for adding Facebook friends. It hides the activity's filter box and starts the
 * Facebook login when the settings button is tapped.
 */
package id.co.seldalor.shoop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.kelas.FacebookAct;

public class FragmentFriendFacebook_add extends FragmentParent {
  EditText et;
  FacebookAct fbac;
  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.content_listfriend_facebook_add, container, false);
    et = (EditText) getActivity().findViewById(R.id.filter);
    // The filter box stays hidden until FragmentFriendFacebook shows it again once its friends are
    // listed.
    et.setVisibility(View.GONE);
    Button fb = (Button)root.findViewById(R.id.Bfacebooksetting);
    fbac = new FacebookAct(getActivity());
    fb.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        fbac.doLogin();
      }
    });
    return root;
  }
	
}
