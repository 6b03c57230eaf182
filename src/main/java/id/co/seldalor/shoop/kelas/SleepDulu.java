/*
 * Blocks the calling thread for the given number of milliseconds; an interrupt is printed and the
 * method returns early.
 */
package id.co.seldalor.shoop.kelas;

/** Tidur dulu sebentar */
public class SleepDulu {

	public void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
