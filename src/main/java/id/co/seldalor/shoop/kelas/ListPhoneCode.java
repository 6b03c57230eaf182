/*
 * Holds a fixed table of international dialling codes and exposes it as two parallel string lists,
 * one for display and one for lookup. The constructor fills the table once, in a set order.
 * getCountryName and getCountryCode each walk that table front to back and copy one column into a
 * fresh list. Because both walk the same table in the same order, index i in one list always
 * belongs with index i in the other. A caller can therefore show the names in a picker and read
 * the matching code by the chosen position.
 */
package id.co.seldalor.shoop.kelas;

import java.util.ArrayList;

public class ListPhoneCode {

    /**
     * Backing table shared by both getters. It has package access and is never replaced, so
     * anything in this package that adds, removes or reorders entries shifts the positions both
     * getters report. The getters read it at call time, so such changes show up only from the next
     * call onward.
     */
    ArrayList<PhoneCode> list = new ArrayList<>();

    /**
     * Fills the table with one entry per dialling code. Each entry gets a label that starts with
     * the code in "(+digits)" form followed by the regions it serves, and the same digits alone
     * without the plus sign, e.g. "(+62) Indonesia" with "62". Codes are strings, so one-, two-
     * and three-digit codes sit side by side with no padding. Each new instance builds its own
     * table, so every construction repeats all these allocations.
     */
    public ListPhoneCode() {
        // The +1 entry comes first, ahead of the name order the rest follow, so it sits at
        // position 0 in both getters' results: getCountryName().get(0) is this label and
        // getCountryCode().get(0) is "1".
        list.add(new PhoneCode("(+1) USA, US territories, Canada, and some Caribbean countries","1"));
        list.add(new PhoneCode("(+93) Afghanistan","93"));
        list.add(new PhoneCode("(+355) Albania","355"));
        list.add(new PhoneCode("(+213) Algeria","213"));
        list.add(new PhoneCode("(+376) Andorra","376"));
        list.add(new PhoneCode("(+244) Angola","244"));
        list.add(new PhoneCode("(+54) Argentina","54"));
        list.add(new PhoneCode("(+374) Armenia","374"));
        list.add(new PhoneCode("(+297) Aruba","297"));
        // One entry can stand for several regions that share a code. The label lists them all and
        // the code appears once, so a caller cannot tell those regions apart by code.
        list.add(new PhoneCode("(+61) Australia, Christmas Island, Cocos (Keeling) Islands","61"));
        list.add(new PhoneCode("(+43) Austria","43"));
        list.add(new PhoneCode("(+994) Azerbaijan","994"));
        list.add(new PhoneCode("(+973) Bahrain","973"));
        list.add(new PhoneCode("(+880) Bangladesh","880"));
        list.add(new PhoneCode("(+375) Belarus","375"));
        list.add(new PhoneCode("(+32) Belgium","32"));
        list.add(new PhoneCode("(+501) Belize","501"));
        list.add(new PhoneCode("(+229) Benin","229"));
        list.add(new PhoneCode("(+975) Bhutan","975"));
        list.add(new PhoneCode("(+591) Bolivia","591"));
        list.add(new PhoneCode("(+387) Bosnia and Herzegovina","387"));
        list.add(new PhoneCode("(+267) Botswana","267"));
        list.add(new PhoneCode("(+55) Brazil","55"));
        list.add(new PhoneCode("(+246) British Indian Ocean Territory","246"));
        list.add(new PhoneCode("(+673) Brunei Darussalam","673"));
        list.add(new PhoneCode("(+359) Bulgaria","359"));
        list.add(new PhoneCode("(+226) Burkina Faso","226"));
        list.add(new PhoneCode("(+257) Burundi","257"));
        list.add(new PhoneCode("(+855) Cambodia","855"));
        list.add(new PhoneCode("(+237) Cameroon","237"));
        list.add(new PhoneCode("(+238) Cape Verde","238"));
        list.add(new PhoneCode("(+236) Central African Republic","236"));
        list.add(new PhoneCode("(+235) Chad","235"));
        list.add(new PhoneCode("(+56) Chile","56"));
        list.add(new PhoneCode("(+86) China","86"));
        list.add(new PhoneCode("(+57) Colombia","57"));
        list.add(new PhoneCode("(+269) Comoros","269"));
        list.add(new PhoneCode("(+242) Congo","242"));
        list.add(new PhoneCode("(+682) Cook Islands","682"));
        list.add(new PhoneCode("(+506) Costa Rica","506"));
        list.add(new PhoneCode("(+225) Cote D'Ivoire","225"));
        list.add(new PhoneCode("(+385) Croatia","385"));
        list.add(new PhoneCode("(+53) Cuba","53"));
        list.add(new PhoneCode("(+357) Cyprus","357"));
        list.add(new PhoneCode("(+420) Czech Republic","420"));
        list.add(new PhoneCode("(+45) Denmark","45"));
        list.add(new PhoneCode("(+253) Djibouti","253"));
        list.add(new PhoneCode("(+670) East Timor","670"));
        list.add(new PhoneCode("(+593) Ecuador","593"));
        list.add(new PhoneCode("(+20) Egypt","20"));
        list.add(new PhoneCode("(+503) El Salvador","503"));
        list.add(new PhoneCode("(+240) Equatorial Guinea","240"));
        list.add(new PhoneCode("(+291) Eritrea","291"));
        list.add(new PhoneCode("(+372) Estonia","372"));
        list.add(new PhoneCode("(+251) Ethiopia","251"));
        list.add(new PhoneCode("(+500) Falkland Islands, South Georgia and the South Sandwich Islands","500"));
        list.add(new PhoneCode("(+298) Faroe Islands","298"));
        list.add(new PhoneCode("(+679) Fiji","679"));
        list.add(new PhoneCode("(+358) Finland, Aaland Islands","358"));
        list.add(new PhoneCode("(+33) France","33"));
        list.add(new PhoneCode("(+594) French Guiana","594"));
        list.add(new PhoneCode("(+689) French Polynesia","689"));
        list.add(new PhoneCode("(+241) Gabon","241"));
        list.add(new PhoneCode("(+220) Gambia","220"));
        list.add(new PhoneCode("(+995) Georgia","995"));
        list.add(new PhoneCode("(+49) Germany","49"));
        list.add(new PhoneCode("(+233) Ghana","233"));
        list.add(new PhoneCode("(+350) Gibraltar","350"));
        list.add(new PhoneCode("(+30) Greece","30"));
        list.add(new PhoneCode("(+299) Greenland","299"));
        list.add(new PhoneCode("(+590) Guadeloupe","590"));
        list.add(new PhoneCode("(+502) Guatemala","502"));
        list.add(new PhoneCode("(+224) Guinea","224"));
        list.add(new PhoneCode("(+245) Guinea-Bissau","245"));
        list.add(new PhoneCode("(+592) Guyana","592"));
        list.add(new PhoneCode("(+509) Haiti","509"));
        list.add(new PhoneCode("(+504) Honduras","504"));
        list.add(new PhoneCode("(+852) Hong Kong","852"));
        list.add(new PhoneCode("(+36) Hungary","36"));
        list.add(new PhoneCode("(+354) Iceland","354"));
        list.add(new PhoneCode("(+91) India","91"));
        list.add(new PhoneCode("(+62) Indonesia","62"));
        list.add(new PhoneCode("(+98) Iran","98"));
        list.add(new PhoneCode("(+964) Iraq","964"));
        list.add(new PhoneCode("(+353) Ireland","353"));
        list.add(new PhoneCode("(+972) Israel","972"));
        list.add(new PhoneCode("(+39) Italy","39"));
        list.add(new PhoneCode("(+81) Japan","81"));
        list.add(new PhoneCode("(+962) Jordan","962"));
        list.add(new PhoneCode("(+254) Kenya","254"));
        list.add(new PhoneCode("(+686) Kiribati","686"));
        list.add(new PhoneCode("(+965) Kuwait","965"));
        list.add(new PhoneCode("(+996) Kyrgyzstan","996"));
        list.add(new PhoneCode("(+856) Lao People's Democratic Republic","856"));
        list.add(new PhoneCode("(+371) Latvia","371"));
        list.add(new PhoneCode("(+961) Lebanon","961"));
        list.add(new PhoneCode("(+266) Lesotho","266"));
        list.add(new PhoneCode("(+231) Liberia","231"));
        list.add(new PhoneCode("(+218) Libya","218"));
        list.add(new PhoneCode("(+423) Liechtenstein","423"));
        list.add(new PhoneCode("(+370) Lithuania","370"));
        list.add(new PhoneCode("(+352) Luxembourg","352"));
        list.add(new PhoneCode("(+853) Macau","853"));
        list.add(new PhoneCode("(+389) Macedonia","389"));
        list.add(new PhoneCode("(+261) Madagascar","261"));
        list.add(new PhoneCode("(+265) Malawi","265"));
        list.add(new PhoneCode("(+60) Malaysia","60"));
        list.add(new PhoneCode("(+960) Maldives","960"));
        list.add(new PhoneCode("(+223) Mali","223"));
        list.add(new PhoneCode("(+356) Malta","356"));
        list.add(new PhoneCode("(+692) Marshall Islands","692"));
        list.add(new PhoneCode("(+596) Martinique","596"));
        list.add(new PhoneCode("(+222) Mauritania","222"));
        list.add(new PhoneCode("(+230) Mauritius","230"));
        // Mayotte and Reunion are the same case: one row, one code "262", and both names in a
        // single label.
        list.add(new PhoneCode("(+262) Mayotte, Reunion","262"));
        list.add(new PhoneCode("(+52) Mexico","52"));
        list.add(new PhoneCode("(+691) Micronesia, Federated States of","691"));
        list.add(new PhoneCode("(+373) Moldova, Republic of","373"));
        list.add(new PhoneCode("(+377) Monaco","377"));
        list.add(new PhoneCode("(+976) Mongolia","976"));
        list.add(new PhoneCode("(+382) Montenegro","382"));
        list.add(new PhoneCode("(+212) Morocco, Western Sahara","212"));
        list.add(new PhoneCode("(+258) Mozambique","258"));
        list.add(new PhoneCode("(+95) Myanmar","95"));
        list.add(new PhoneCode("(+264) Namibia","264"));
        list.add(new PhoneCode("(+674) Nauru","674"));
        list.add(new PhoneCode("(+977) Nepal","977"));
        list.add(new PhoneCode("(+31) Netherlands","31"));
        list.add(new PhoneCode("(+599) Netherlands Antilles","599"));
        list.add(new PhoneCode("(+687) New Caledonia","687"));
        list.add(new PhoneCode("(+64) New Zealand","64"));
        list.add(new PhoneCode("(+505) Nicaragua","505"));
        list.add(new PhoneCode("(+227) Niger","227"));
        list.add(new PhoneCode("(+234) Nigeria","234"));
        list.add(new PhoneCode("(+683) Niue","683"));
        list.add(new PhoneCode("(+672) Norfolk Island, Antarctica","672"));
        list.add(new PhoneCode("(+47) Norway, Svalbard and Jan Mayen Islands","47"));
        list.add(new PhoneCode("(+968) Oman","968"));
        list.add(new PhoneCode("(+92) Pakistan","92"));
        list.add(new PhoneCode("(+680) Palau","680"));
        list.add(new PhoneCode("(+970) Palestine","970"));
        list.add(new PhoneCode("(+507) Panama","507"));
        list.add(new PhoneCode("(+675) Papua New Guinea","675"));
        list.add(new PhoneCode("(+595) Paraguay","595"));
        list.add(new PhoneCode("(+51) Peru","51"));
        list.add(new PhoneCode("(+63) Philippines","63"));
        list.add(new PhoneCode("(+872) Pitcairn","872"));
        list.add(new PhoneCode("(+48) Poland","48"));
        list.add(new PhoneCode("(+351) Portugal","351"));
        list.add(new PhoneCode("(+974) Qatar","974"));
        list.add(new PhoneCode("(+381) Republic of Kosovo, Serbia","381"));
        list.add(new PhoneCode("(+40) Romania","40"));
        // Single-digit codes such as "7" are plain strings, so the code prefix has no fixed length
        // and callers must not assume two or three characters.
        list.add(new PhoneCode("(+7) Russia, Kazakhstan","7"));
        list.add(new PhoneCode("(+250) Rwanda","250"));
        list.add(new PhoneCode("(+685) Samoa (Independent)","685"));
        list.add(new PhoneCode("(+378) San Marino","378"));
        list.add(new PhoneCode("(+239) Sao Tome and Principe","239"));
        list.add(new PhoneCode("(+966) Saudi Arabia","966"));
        list.add(new PhoneCode("(+221) Senegal","221"));
        list.add(new PhoneCode("(+248) Seychelles","248"));
        list.add(new PhoneCode("(+232) Sierra Leone","232"));
        list.add(new PhoneCode("(+65) Singapore","65"));
        list.add(new PhoneCode("(+421) Slovakia","421"));
        list.add(new PhoneCode("(+386) Slovenia","386"));
        list.add(new PhoneCode("(+677) Solomon Islands","677"));
        list.add(new PhoneCode("(+252) Somalia","252"));
        list.add(new PhoneCode("(+27) South Africa","27"));
        list.add(new PhoneCode("(+82) South Korea","82"));
        list.add(new PhoneCode("(+850) South Korea, North Korea","850"));
        list.add(new PhoneCode("(+34) Spain","34"));
        list.add(new PhoneCode("(+94) Sri Lanka","94"));
        list.add(new PhoneCode("(+290) St. Helena","290"));
        list.add(new PhoneCode("(+508) St. Pierre and Miquelon","508"));
        list.add(new PhoneCode("(+249) Sudan","249"));
        list.add(new PhoneCode("(+597) Suriname","597"));
        list.add(new PhoneCode("(+268) Swaziland","268"));
        list.add(new PhoneCode("(+46) Sweden","46"));
        list.add(new PhoneCode("(+41) Switzerland","41"));
        list.add(new PhoneCode("(+963) Syria","963"));
        list.add(new PhoneCode("(+886) Taiwan","886"));
        list.add(new PhoneCode("(+992) Tajikistan","992"));
        list.add(new PhoneCode("(+255) Tanzania","255"));
        list.add(new PhoneCode("(+66) Thailand","66"));
        list.add(new PhoneCode("(+228) Togo","228"));
        list.add(new PhoneCode("(+690) Tokelau","690"));
        list.add(new PhoneCode("(+676) Tonga","676"));
        list.add(new PhoneCode("(+216) Tunisia","216"));
        list.add(new PhoneCode("(+90) Turkey","90"));
        list.add(new PhoneCode("(+993) Turkmenistan","993"));
        list.add(new PhoneCode("(+688) Tuvalu","688"));
        list.add(new PhoneCode("(+699) USA Minor Outlying Islands","699"));
        list.add(new PhoneCode("(+256) Uganda","256"));
        list.add(new PhoneCode("(+380) Ukraine","380"));
        list.add(new PhoneCode("(+971) United Arab Emirates","971"));
        list.add(new PhoneCode("(+44) United Kingdom, Guernsey, Jersey  (Channel Islands)","44"));
        list.add(new PhoneCode("(+598) Uruguay","598"));
        list.add(new PhoneCode("(+998) Uzbekistan","998"));
        list.add(new PhoneCode("(+678) Vanuatu","678"));
        list.add(new PhoneCode("(+379) Vatican City State (Holy See)","379"));
        list.add(new PhoneCode("(+58) Venezuela","58"));
        list.add(new PhoneCode("(+84) Vietnam","84"));
        list.add(new PhoneCode("(+681) Wallis and Futuna Islands","681"));
        list.add(new PhoneCode("(+967) Yemen","967"));
        list.add(new PhoneCode("(+243) Zaire","243"));
        list.add(new PhoneCode("(+260) Zambia","260"));
        // Last row. Inserting a row anywhere in this sequence shifts the index of every later row
        // in both getters' results, so positions stored earlier would then point at different
        // countries.
        list.add(new PhoneCode("(+263) Zimbabwe","263"));
    }

    /**
     * Returns a new list of every entry's display label in table order, copied from entry 0, 1, 2
     * and so on. The returned list is separate from the table, so adding to it or clearing it
     * leaves the table untouched.
     */
    public ArrayList<String> getCountryName() {
        ArrayList<String> name = new ArrayList<>();
        // Indexing by position keeps each output index equal to its table index, which is what
        // pairs these labels with the results of getCountryCode.
        for(int i = 0 ; i < list.size() ; i++) {
            name.add(list.get(i).name);
        }
        return name;
    }

    /**
     * Builds the code column the same way, as a fresh list on each call. With the table as filled
     * above, a user who picks position 81 ("(+62) Indonesia") from getCountryName() leads the
     * caller to getCountryCode().get(81), which is "62".
     */
    public ArrayList<String> getCountryCode() {
        ArrayList<String> code = new ArrayList<>();
        for(int i = 0 ; i < list.size() ; i++) {
            // The code strings hold digits only with no plus sign, so a caller that needs the
            // "+62" form must add the sign itself.
            code.add(list.get(i).code);
        }
        return code;
    }

}
