/*
 * Binds a list of ItemProduct records to product rows showing title, price, stock visibility, love
 * and comment counts and the first product image. Each row's views are found once and its
 * ViewHolder is reused from the row's tag. Items can be appended or prepended, and each change is
 * followed by a redraw.
 */
package id.co.seldalor.shoop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.ItemProduct;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.RoundedImageView;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.ThumbnailImage;

import java.util.ArrayList;

public class ProfileAdapter extends BaseAdapter {
    private ArrayList<ItemProduct> item;
    private ImageApik ia;
    private Resources res;
    private ThumbnailImage th;
    private LayoutInflater inflater;
    /**
     * Resource ids read from Res once. The love icon and colour are the same for every row, so
     * getView applies them only when a row is inflated.
     */
    private int icon_fav,warna_text_love,logo=0;

    public ProfileAdapter(Context c, ArrayList<ItemProduct> item, ImageApik ia) {
        this.item = item;
        // A null loader is replaced by a new ImageApik.
        this.ia = (ia == null) ? new ImageApik(c) : ia;
        res = c.getResources();
        th = new ThumbnailImage();
        inflater=LayoutInflater.from(c);
        logo=Res.getInstance(c).getLogo();
        icon_fav=Res.getInstance(c).getIconFav();
        warna_text_love=Res.getInstance(c).getWarnaUnPressed();
    }

    public int getCount() {
        return item.size();
    }

    public Object getItem(int pos) {
        return item.get(pos);
    }

    public long getItemId(int position) {
        return position;
    }

    public void addItems(ArrayList<ItemProduct> i) {
        item.addAll(i);
        notifyDataSetChanged();
    }

    /**
     * Inserts the whole batch at the top, in its own order, ahead of the existing items.
     */
    public void addItemFirst(ArrayList<ItemProduct> i) {
        item.addAll(0, i);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView title, price, stok, love, comm;
        RoundedImageView rim;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hol;
        ItemProduct menu = item.get(position);
        if (convertView == null) {
            convertView= inflater.inflate(R.layout.custom_content_product,null);
            hol = new ViewHolder();

            hol.title = (TextView) convertView.findViewById(R.id.content_product_title);
            hol.price = (TextView) convertView.findViewById(R.id.content_product_price);
            hol.stok = (TextView) convertView.findViewById(R.id.content_product_stok);
            hol.love = (TextView) convertView.findViewById(R.id.content_product_love);
            hol.comm = (TextView) convertView.findViewById(R.id.content_product_comm);
            hol.rim = (RoundedImageView) convertView.findViewById(R.id.image_product);

            hol.love.setCompoundDrawablesWithIntrinsicBounds(icon_fav,0,0,0);

            hol.love.setTextColor(warna_text_love);
            convertView.setTag(hol);
        }else
            hol = (ViewHolder) convertView.getTag();

        hol.title.setText(menu.title);
        hol.price.setText(menu.price);
        // menu.visibility goes straight to setVisibility, so it must be a View visibility
        // constant.
        hol.stok.setVisibility(menu.visibility);
        hol.love.setText(menu.love);
        hol.comm.setText(menu.comm);

        // Only the first path is shown; an empty list or a blank first path shows the logo
        // thumbnail.
        if(!menu.path_image.isEmpty()){
            String path=menu.path_image.get(0);
            if(!Teks.is_kosong(path))
                ia.displayImage("http://images.backend.example/p/" + path, hol.rim);
            else hol.rim.setImageBitmap(th.getThumbnail(res, logo));
        }else
            hol.rim.setImageBitmap(th.getThumbnail(res, logo));
        return convertView;
    }
}
