/*
 * Holds a currency's code and display name; the constructor takes the code first.
 */
package id.co.seldalor.shoop.kelas;

public class CurrencyCode {
    String name, code;

    public CurrencyCode(String code, String name){
        this.name = name;
        this.code = code;
    }
}
