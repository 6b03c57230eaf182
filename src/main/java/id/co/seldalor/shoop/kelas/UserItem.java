/*
 * Callers read the public fields directly. setStatusFollow is the one place that keeps tek and
 * bekgron matching status_follow, and the constructor goes through it too.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.view.View;

import id.co.seldalor.shoop.R;

/**
 * One row of a user list with a follow button. tek and bekgron are the button's text and
 * background for the current status_follow (0 = not following, 1 = following).
 */
public class UserItem {
	public String id_user = "", nama = "", av = "", name_kontak = "", tek = "Follow";
	public int status_follow = 0, bekgron;
	/** Visibility of the follow button (GONE for yourself) and of the list header. */
	public int visibility = View.VISIBLE, visibility_header = View.GONE;
	private boolean enable = true;
	private Context c;

	public UserItem(Context c, String id_user, String nama, String av, int status_follow) {
		this.c = c;
		this.id_user = id_user;
		this.nama = nama;
		this.av = av;
		this.bekgron = Res.getInstance(c).getButtonDrawable();
		setStatusFollow(status_follow);
	}

	public void setStatusFollow(int status) {
		this.status_follow = status;
		// Any status other than 0 or 1 is stored but leaves tek and bekgron unchanged.
		if (status == 0) {
			tek = "Follow";
			bekgron = Res.getInstance(c).getButtonDrawable();
		} else if (status == 1) {
			tek = "Unfollow";
			bekgron = R.drawable.shape_abu_btn;
		}
	}

	/** 0 while a follow request runs, 1 when idle. */
	public void setStatusProses(int status) {
		// Any value other than 0 counts as idle, so enable is always the reverse of isProcessing.
		enable = status != 0;
	}

	public boolean isProcessing() {
		return !enable;
	}

	public void setNameKontak(String name_kontak) {
		this.name_kontak = name_kontak;
	}
}
