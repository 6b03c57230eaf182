/*
 * Base fragment that, in onCreate, builds shared helpers from the host activity for error
 * messages, toasts, connectivity checks, activity transitions and animations. Subclasses use them
 * from onCreateView onward, which the fragment lifecycle runs after onCreate, so they are already
 * set. The title is only stored and returned.
 */
package id.co.seldalor.shoop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.CekInternet;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.RunAnimations;
import id.co.seldalor.shoop.kelas.ShowToast;

public class FragmentParent extends Fragment {
	protected Context c;
	protected PesanError pe;
	protected ShowToast st;
	protected CekInternet ci;
	protected AnimasiActivity aa;
	protected RunAnimations anima;
	protected String title="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = getActivity();
		pe = new PesanError(c);
    	st = new ShowToast(c);
    	ci = new CekInternet(c);
    	aa = new AnimasiActivity(c);
    	anima = new RunAnimations(c);
	}
	public void setTitle(String title){
		this.title=title;
	}
	public String getTitle(){
		return title;
	}
}
