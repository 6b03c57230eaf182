/*
 * Holds the app's theme as one shared object. It stores drawable resource ids and resolved color
 * values. Each field defaults to a pink asset. When User.isMale() is true at construction, the
 * constructor swaps every drawable field except icon_share for a blue asset, and loads blue colors
 * instead of pink ones. Callers get the object through getInstance(), which builds it once and
 * caches it. newInstance() or destroy() discards the cached theme so the next lookup can pick up a
 * changed User state.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.res.Resources;

import id.co.seldalor.shoop.R;

public class Res {
  //icon
  private int logo = R.drawable.logo;
  /**
   * The initializers below give the pink resource ids. They run before the constructor body, so
   * the blue branch can overwrite them.
   */
  private int home_img = R.drawable.home_img;
  private int icon_share = R.drawable.icon_share;
  private int icon_share_active = R.drawable.icon_share_active;
  private int icon_love = R.drawable.love_new;
  private int icon_love_active = R.drawable.love_new_pink;
  private int icon_shoop = R.drawable.icon_flip_menu;
  private int icon_fav = R.drawable.icon_fav;
  private int icon_back = R.drawable.back;
  private int icon_succes = R.drawable.success;

  //drawable
  private int drawable_loading = R.drawable.shape_pink_2;

  private int drawable_button = R.drawable.shape_pink_btn;
  private int button_bottom = R.drawable.button_pink_bottom;

  private int drawable_background = R.drawable.shape_pink;

  //bg drawable
  private int tab_active = R.drawable.tab_active_pink;
  private int tab_inactive = R.drawable.tab_inactive_pink;
  private int tab_indicator = R.drawable.tab_indicator_pink;

  //warna 
  private int warna_cerah;
  /**
   * These hold color values from Resources.getColor, not resource ids. They have no initializer,
   * so they stay 0 if the constructor fails before assigning them.
   */
  private int warna_pressed;
  private int warna_unpressed;
  private int warna_agak_transparan;

  private int shape_putih_ada_pinggirnya = R.drawable.shape_putih_pinggir_pink;

  /**
   * Private: it is reached only through getInstance() or newInstance(). Any exception is printed
   * and swallowed. If getResources() or User.isMale() throws, the object keeps the pink drawables
   * and all four colors stay 0. If the throw happens partway through a branch, the fields assigned
   * so far keep their new values.
   */
  private Res(Context context) {
    try{
      Resources res = context.getResources();
      // User.isMale() is read only here. Later changes to the user have no effect on this object
      // until newInstance() builds a fresh one.
      if(User.isMale()){
        logo = R.drawable.logo_blue;
        home_img = R.drawable.home_img_blue;

        //drawable
        drawable_loading = R.drawable.shape_biru_2;

        drawable_background = R.drawable.shape_blue;

        warna_cerah = res.getColor(R.color.biru_cerah);
        warna_pressed = res.getColor(R.color.biru_pressed);
        warna_unpressed = res.getColor(R.color.biru_pressed);
        warna_agak_transparan = res.getColor(R.color.biru_agak_transparan);

        icon_share_active = R.drawable.icon_share_active_blue;

        icon_love = R.drawable.love_new_b;
        icon_love_active = R.drawable.love_new_blue;

        icon_shoop = R.drawable.icon_flip_menu_blue;

        drawable_button = R.drawable.shape_blue_btn; 

        icon_fav = R.drawable.icon_fav_blue;

        // The ab_button fields are declared further down, but Java runs all field initializers
        // before the constructor body. So these blue ids are not overwritten by the pink defaults.
        ab_button_refresh = R.drawable.ab_button_refresh_blue;
        ab_button_ok = R.drawable.ab_button_ok_blue;
        ab_button_back = R.drawable.ab_button_back_blue;
        ab_button_next = R.drawable.ab_button_next_blue;
        ab_button_option = R.drawable.ab_button_option_blue;

        button_bottom = R.drawable.button_blue_bottom;

        icon_succes = R.drawable.success_blue;

        //bg drawable
        tab_active = R.drawable.tab_active_blue;
        tab_inactive = R.drawable.tab_inactive_blue;
        tab_indicator = R.drawable.tab_indicator_blue;

        icon_back = R.drawable.back_blue;

        shape_putih_ada_pinggirnya = R.drawable.shape_putih_pinggir_biru;
      }else{
        warna_cerah = res.getColor(R.color.pink_cerah);
        warna_pressed = res.getColor(R.color.pink_pressed);
        warna_unpressed = res.getColor(R.color.pink_unpressed);
        warna_agak_transparan =
          res.getColor(R.color.pink_agak_transparan);
      }

    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * The cached theme shared by all callers. It is null until the first getInstance() or
   * newInstance(), and again after destroy().
   */
  private static Res res;

  /**
   * The context is used only when no instance is cached. A later call with another context returns
   * the earlier theme unchanged.
   */
  public static Res getInstance(Context context){
    if(res == null){
      res = new Res(context);
    }
    return res;
  }

  /**
   * Clears only the static cache. Callers still holding this object keep reading its old values,
   * and the next getInstance() builds a new one.
   */
  public void destroy(){
    res = null;
  }

  /**
   * Always builds a new theme and replaces the cache. Use it after the user's gender changes so
   * later getInstance() calls see the new colors.
   */
  public static Res newInstance(Context context){
    res = null;
    res = new Res(context);
    return res;
  }

  public int getLogo(){
    return logo;
  }

  public int getHome_img(){
    return home_img;
  }

  public int getDrawableLoading(){
    return drawable_loading;
  }

  public int getButtonBottom(){
    return button_bottom;
  }

  /**
   * The warna getters return resolved color values. They suit setTextColor or setBackgroundColor,
   * not setImageResource.
   */
  public int getWarnaCerah(){
    return warna_cerah;
  }

  public int getWarnaPressed(){
    return warna_pressed;
  }

  public int getWarnaUnPressed(){
    return warna_unpressed;
  }

  public int getBekgronShape(){
    return drawable_background;
  }

  public int getIconShare(){
    return icon_share;
  }

  public int getIconShareActive(){
    return icon_share_active;
  }

  public int getIconLoveActive(){
    return icon_love_active;
  }

  public int getIconLove(){
    return icon_love;
  }

  public int getIconShoop(){
    return icon_shoop;
  }

  public int getButtonDrawable(){
    return drawable_button;
  }

  public int getIconFav(){
    return icon_fav;
  }

  /**
   * These are initialized along with the fields declared above. The blue branch of the constructor
   * replaces all five for male users.
   */
  private int ab_button_refresh = R.drawable.ab_button_refresh;
  private int ab_button_ok = R.drawable.ab_button_ok;
  private int ab_button_back = R.drawable.ab_button_back;
  private int ab_button_next = R.drawable.ab_button_next;
  private int ab_button_option = R.drawable.ab_button_option;

  public int getAbButtonRefresh(){
    return ab_button_refresh;
  }

  public int getAbButtonOK(){
    return ab_button_ok;
  }

  public int getAbButtonNext(){
    return ab_button_next;
  }

  public int getAbButtonBack(){
    return ab_button_back;
  }

  public int getAbButtonOption(){
    return ab_button_option;
  }

  public int getIconBack(){
    return icon_back;
  }

  public int getIconSucces(){
    return icon_succes;
  }

  public int getTabActiveDrawable(){
    return tab_active;
  }

  public int getTabInActiveDrawable(){
    return tab_inactive;
  }

  public int getTabInIndicatorDrawable(){
    return tab_indicator;
  }

  public int getWarnaAgakTransparan(){
    return warna_agak_transparan;
  }

  public int getShapePutihAdaPinggirnya(){
    return shape_putih_ada_pinggirnya;
  }
}
