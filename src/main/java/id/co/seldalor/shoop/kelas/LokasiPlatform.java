/*
 * Holds two public, mutable platform id strings that the constructor sets together.
 */
package id.co.seldalor.shoop.kelas;

public class LokasiPlatform {
    public String id_platform = "";
    public String idlok_platform = "";
    public LokasiPlatform(String id_platform, String idlok_platform) {
        this.id_platform = id_platform;
        this.idlok_platform = idlok_platform;
    }
}
