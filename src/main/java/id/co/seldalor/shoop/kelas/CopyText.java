/*
 * Shows a one-item dialog whose text, when tapped, copies a stored string to the system clipboard,
 * and also reads the clipboard back as text. The dialog is built on the first showDialogCopy call
 * and then reused. Each later call only swaps the string kept as the view's tag, and the click
 * handler reads that tag when the tap happens.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

// dialog untuk melakukan copy text
public class CopyText {
    private Context c;
    private TextView list;
    private ClipboardManager clipboard;
    private Dialog dialog_copy_text;
    private ShowToast st;
    private String hint;
    private String title;

    public CopyText(Context c, String title, String hint){
        this.c = c;
        this.st = new ShowToast(c);
        this.hint = hint;
        this.title = title;

        clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns the first item of the primary clip coerced to text, or an empty string when the
     * clipboard holds no primary clip.
     */
    public String paste(){
        String pasteData = "";
        if (clipboard.hasPrimaryClip()) {
            pasteData = clipboard.getPrimaryClip().getItemAt(0).coerceToText(c).toString();
        }
        pasteData = pasteData == null ? "" : pasteData;
        return pasteData;
    }

    public void showDialogCopy(String text){
        // The title and the click listener are set only here, so a title changed after the first
        // call is never shown.
        if (dialog_copy_text == null) {
            dialog_copy_text = new Dialog(c);
            dialog_copy_text.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_copy_text.setContentView(R.layout.dialog_copy);
            dialog_copy_text.setCancelable(true);
            dialog_copy_text.setCanceledOnTouchOutside(true);

            list = (TextView) dialog_copy_text.findViewById(R.id.list);
            list.setText(title);
            list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // untuk melakukan copy
                    clipboard.setText(list.getTag().toString());
                    dialog_copy_text.dismiss();
                    st.show_short(hint);
                }
            });
        }

        list.setTag(text);
        dialog_copy_text.show();
    }
}
