/*
 * Builds a fixed table of currency entries in the constructor and hands it out as two parallel
 * lists, one of display labels for a picker and one of codes. Both getters walk the same table in
 * the same order, so a position chosen in the label list is turned into a code by reading the code
 * list at that same position. Each call builds new lists, so the table itself never changes after
 * construction.
 */
package id.co.seldalor.shoop.kelas;

import java.util.ArrayList;

/**
 * Fixed table of currencies. Each entry pairs an ISO currency code with a display label, and one
 * entry can cover several countries that share a currency.
 */
public class ListCurrencyCode {

    /**
     * The order of entries here is the order of both lists returned below, so an index into one
     * list refers to the same entry in the other. IDR, the app's default currency, comes first.
     */
    ArrayList<CurrencyCode> list = new ArrayList<>();

    public ListCurrencyCode() {
        // The label repeats the code in parentheses, while the first argument holds the code
        // alone, as sent to the server.
        list.add(new CurrencyCode("IDR","(IDR) Indonesia"));
        list.add(new CurrencyCode("USD","(USD) USA, US territories and some other countries"));
        // From here on the entries follow the alphabetical order of the country or region in the
        // label, so inserting a currency in the middle shifts every later entry, and an index
        // obtained before the change would then name a different currency.
        list.add(new CurrencyCode("ARS","(ARS) Argentina"));
        list.add(new CurrencyCode("AUD","(AUD) Australia"));
        list.add(new CurrencyCode("BHD","(BHD) Bahrain"));
        list.add(new CurrencyCode("BDT","(BDT) Bangladesh"));
        list.add(new CurrencyCode("BRL","(BRL) Brazil"));
        list.add(new CurrencyCode("BND","(BND) Brunei Darussalam"));
        list.add(new CurrencyCode("KHR","(KHR) Cambodia"));
        list.add(new CurrencyCode("CAD","(CAD) Canada"));
        list.add(new CurrencyCode("CLP","(CLP) Chile"));
        list.add(new CurrencyCode("CNY","(CNY) China"));
        list.add(new CurrencyCode("COP","(COP) Colombia"));
        list.add(new CurrencyCode("CZK","(CZK) Czech Republic"));
        list.add(new CurrencyCode("DKK","(DKK) Denmark"));
        list.add(new CurrencyCode("EGP","(EGP) Egypt"));
        // A label can name a region instead of a country, as here, and getCountryName returns it
        // exactly as written.
        list.add(new CurrencyCode("EUR","(EUR) Euro zone"));
        list.add(new CurrencyCode("HKD","(HKD) Hong Kong"));
        list.add(new CurrencyCode("HUF","(HUF) Hungary"));
        list.add(new CurrencyCode("INR","(INR) India"));
        list.add(new CurrencyCode("ILS","(ILS) Israel"));
        list.add(new CurrencyCode("JPY","(JPY) Japan"));
        list.add(new CurrencyCode("KWD","(KWD) Kuwait"));
        list.add(new CurrencyCode("LAK","(LAK) Laos"));
        list.add(new CurrencyCode("MYR","(MYR) Malaysia"));
        list.add(new CurrencyCode("MXN","(MXN) Mexico"));
        list.add(new CurrencyCode("MMK","(MMK) Myanmar"));
        list.add(new CurrencyCode("NZD","(NZD) New Zealand"));
        list.add(new CurrencyCode("NOK","(NOK) Norway"));
        list.add(new CurrencyCode("OMR","(OMR) Oman"));
        list.add(new CurrencyCode("PKR","(PKR) Pakistan"));
        list.add(new CurrencyCode("PHP","(PHP) Philippines"));
        list.add(new CurrencyCode("PLN","(PLN) Poland"));
        list.add(new CurrencyCode("QAR","(QAR) Qatar"));
        list.add(new CurrencyCode("RUB","(RUB) Russia"));
        list.add(new CurrencyCode("SAR","(SAR) Saudi Arabia"));
        list.add(new CurrencyCode("SGD","(SGD) Singapore"));
        list.add(new CurrencyCode("ZAR","(ZAR) South Africa"));
        list.add(new CurrencyCode("KRW","(KRW) South Korea"));
        list.add(new CurrencyCode("LKR","(LKR) Sri Lanka"));
        list.add(new CurrencyCode("SEK","(SEK) Sweden"));
        // One code can cover several countries, which all go into a single label rather than
        // separate entries.
        list.add(new CurrencyCode("CHF","(CHF) Switzerland, Liechtenstein"));
        list.add(new CurrencyCode("TWD","(TWD) Taiwan"));
        list.add(new CurrencyCode("THB","(THB) Thailand"));
        list.add(new CurrencyCode("TRY","(TRY) Turkey"));
        list.add(new CurrencyCode("AED","(AED) United Arab Emirates"));
        list.add(new CurrencyCode("GBP","(GBP) United Kingdom"));
        // The last entry, index 47 of 48; IDR is index 0, USD index 1 and EUR index 16.
        list.add(new CurrencyCode("VND","(VND) Vietnam"));
    }

    /**
     * Returns a new list of labels on each call, in table order.
     */
    public ArrayList<String> getCountryName() {
        ArrayList<String> name = new ArrayList<>();
        // Reads the name field of each entry; the list is new on every call, so changing it leaves
        // the table as it was.
        for(int i = 0 ; i < list.size() ; i++) {
            name.add(list.get(i).name);
        }
        return name;
    }

    /**
     * Returns the currency codes in the same order as getCountryName(). For example, the label at
     * index 0, "(IDR) Indonesia", matches the code "IDR" at index 0.
     */
    public ArrayList<String> getCountryCurrency() {
        ArrayList<String> code = new ArrayList<>();
        // Reads the code field in the same loop order as getCountryName, which keeps the two lists
        // aligned entry for entry.
        for(int i = 0 ; i < list.size() ; i++) {
            code.add(list.get(i).code);
        }
        return code;
    }

}
