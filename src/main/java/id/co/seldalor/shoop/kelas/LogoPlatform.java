/*
 * Maps numeric platform ids to a store logo drawable and to a display name. getLogo gives some
 * pairs of ids one shared logo, while getPlatform names each id separately. For example, ids 7 and
 * 15 share the Kaskus logo but are named "Kaskus Shoop!" and "Kaskus Donatur".
 */
package id.co.seldalor.shoop.kelas;

import id.co.seldalor.shoop.R;

public class LogoPlatform {
    public int getLogo(int id_platform) {
        // Starting from the default means 0, negative numbers and any id above 20 fall through to
        // store_shoop.
        int logo = R.drawable.store_shoop;
        // Ids are paired as 1/16, 7/15, 9/17, 12/19 and 14/18, and each pair resolves to the same
        // drawable.
        if(id_platform == 1 || id_platform == 16) {
            logo = R.drawable.store_wp;
        }
        else if(id_platform == 2) {
            logo = R.drawable.store_presta;
        }
        else if(id_platform == 3) {
            logo = R.drawable.store_woo;
        }
        else if(id_platform == 4) {
            logo = R.drawable.store_wpcom;
        }
        else if(id_platform == 5) {
            logo = R.drawable.store_etsy;
        }
        else if(id_platform == 6) {
            logo = R.drawable.store_ebay;
        }
        else if(id_platform == 7 || id_platform == 15) {
            logo = R.drawable.store_kaskus;
        }
        else if(id_platform == 8) {
            logo = R.drawable.store_fanpage;
        }
        else if(id_platform == 9 || id_platform == 17) {
            logo = R.drawable.store_tokobagus;
        }
        else if(id_platform == 10) {
            logo = R.drawable.store_facebook;
        }
        else if(id_platform == 11) {
            logo = R.drawable.store_twitter;
        }
        else if(id_platform == 12 || id_platform == 19) {
            logo = R.drawable.store_idws;
        }
        else if(id_platform == 13) {
            logo = R.drawable.store_blogger;
        }
        else if(id_platform == 14 || id_platform == 18) {
            logo = R.drawable.store_bukalapak;
        }
        else if(id_platform == 20) {
            logo = R.drawable.store_shopify;
        }
        return logo;
    }

    /**
     * Takes the id as a string and compares it whole. Letter case cannot matter for digits, but
     * padding does, so " 7" or "07" matches nothing and returns "". A null id throws
     * NullPointerException on the first comparison.
     */
    public String getPlatform(String id_platform) {
        String platform = "";
        if(id_platform.equalsIgnoreCase("1")) {
            platform = "Wordpress";
        }
        else if(id_platform.equalsIgnoreCase("2")) {
            platform = "Prestashop";
        }
        else if(id_platform.equalsIgnoreCase("3")) {
            platform = "WooCommerce";
        }
        else if(id_platform.equalsIgnoreCase("4")) {
            platform = "WP eCommerce";
        }
        else if(id_platform.equalsIgnoreCase("5")) {
            platform = "Etsy";
        }
        else if(id_platform.equalsIgnoreCase("6")) {
            platform = "Ebay";
        }
        else if(id_platform.equalsIgnoreCase("7")) {
            platform = "Kaskus Shoop!";
        }
        else if(id_platform.equalsIgnoreCase("8")) {
            platform = "Fb Fans Page";
        }
        else if(id_platform.equalsIgnoreCase("9")) {
            platform = "TokoBagus";
        }
        else if(id_platform.equalsIgnoreCase("10")) {
            platform = "Facebook";
        }
        else if(id_platform.equalsIgnoreCase("11")) {
            platform = "Twitter";
        }
        else if(id_platform.equalsIgnoreCase("12")) {
            platform = "Indowebster";
        }
        else if(id_platform.equalsIgnoreCase("13")) {
            platform = "Blogger";
        }
        else if(id_platform.equalsIgnoreCase("14")) {
            platform = "BukaLapak";
        }
        else if(id_platform.equalsIgnoreCase("15")) {
            platform = "Kaskus Donatur";
        }
        else if(id_platform.equalsIgnoreCase("16")) {
            platform = "Wordpress Shoop!";
        }
        else if(id_platform.equalsIgnoreCase("17")) {
            platform = "Toko Bagus Shoop!";
        }
        else if(id_platform.equalsIgnoreCase("18")) {
            platform = "Bukalapak Shoop!";
        }
        else if(id_platform.equalsIgnoreCase("19")) {
            platform = "Indowebster Shoop!";
        }
        else if(id_platform.equalsIgnoreCase("20")) {
            platform = "Shopify";
        }
        // An empty string means the id was not recognised, so callers should test for "" rather
        // than null.
        return platform;
    }
}
