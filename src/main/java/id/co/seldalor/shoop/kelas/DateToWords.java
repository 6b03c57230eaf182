/*
 * Turns a server date-time string into readable English text.
 */
package id.co.seldalor.shoop.kelas;

/** Class untuk mengubah format tanggal dan jam */
public class DateToWords {
    public DateToWords(){}

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" and returns "HH:mm, <Month> dd, yyyy", keeping the day's
     * leading zero. A month number outside 2 to 12 falls back to January, and a non-numeric month
     * throws NumberFormatException to the caller.
     */
    public String getWord(String date){
        // convert string date & time to word
        String[] tgl = date.split(" ");
        String[] tanggal = tgl[0].split("-");
        int bln = Integer.parseInt(tanggal[1]);
        String bulan = "January";

        if (bln == 2) {
            bulan = "February";
        } else if (bln == 3) {
            bulan = "March";
        } else if (bln == 4) {
            bulan = "April";
        } else if (bln == 5) {
            bulan = "May";
        } else if (bln == 6) {
            bulan = "June";
        } else if (bln == 7) {
            bulan = "July";
        } else if (bln == 8) {
            bulan = "August";
        } else if (bln == 9) {
            bulan = "September";
        } else if (bln == 10) {
            bulan = "October";
        } else if (bln == 11) {
            bulan = "November";
        } else if (bln == 12) {
            bulan = "December";
        }

        try {
            // With no time part, tgl[1] throws and the catch returns only "<Month> dd, yyyy".
            String[] pukul = tgl[1].split(":");
            date = pukul[0] + ":" + pukul[1] + ", " + bulan + " " + tanggal[2] + ", " + tanggal[0];

        } catch (Exception ee) {
            ee.printStackTrace();
            date = bulan + " " + tanggal[2] + ", " + tanggal[0];
        }
        return date;
    }
}
