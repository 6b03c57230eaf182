/*
 * Callback interface with a single no-argument method, ganti_bahasa, for implementers to run.
 */
package id.co.seldalor.shoop.kelas;

public interface GantiBahasa {

  public void ganti_bahasa();
  
}
