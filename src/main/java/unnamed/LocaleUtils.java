/*
 * Keeps one app-wide current locale in a static field and answers locale questions from fixed
 * tables: picking a supported locale for a tag, reducing a locale to a supported language, giving
 * a capitalized display name, and turning the default locale into a numeric LCID string.
 * getDefaultLocale fills the current locale from the system default on first use and
 * setCurrentLocale replaces it. findLocale and getLcidFlagString both read it through
 * getDefaultLocale, so they follow any override. The LCID path runs getIso3Language, then getLcid
 * over lcidEntries, then an OR with 1024.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.MissingResourceException;

public final class LocaleUtils {
    /**
     * Static, so it is shared by every caller; null means no locale has been chosen yet, and
     * getDefaultLocale then fills it from the system default on first use.
     */
    private static Locale currentLocale;
    /**
     * The only instance, since the constructor is private; the methods are instance methods but
     * read only static state, so they behave the same through it.
     */
    public static final LocaleUtils instance = new LocaleUtils();
    /**
     * Pairs a two-letter ISO 639-1 language code with a code page number; several languages share
     * one number, so going from number back to language is ambiguous.
     */
    private static final CodePageEntry[] languageCodePages = {new CodePageEntry("en", 1252), new CodePageEntry("ru", 1251), new CodePageEntry("de", 1252), new CodePageEntry("fr", 1252), new CodePageEntry("ja", 932), new CodePageEntry("ar", 1256), new CodePageEntry("nl", 1252), new CodePageEntry("it", 1252), new CodePageEntry("es", 1252), new CodePageEntry("pt", 1252), new CodePageEntry("da", 1252), new CodePageEntry("fi", 1252), new CodePageEntry("nb", 1252), new CodePageEntry("sv", 1252), new CodePageEntry("ko", 949), new CodePageEntry("pl", 1250), new CodePageEntry("tr", 1254), new CodePageEntry("uk", 1251), new CodePageEntry("hr", 1250), new CodePageEntry("cs", 1250), new CodePageEntry("el", 1253), new CodePageEntry("he", 1255), new CodePageEntry("ro", 1250), new CodePageEntry("sk", 1250), new CodePageEntry("th", 874), new CodePageEntry("id", 1252), new CodePageEntry("ms", 1252), new CodePageEntry("ca", 1252), new CodePageEntry("hu", 1250), new CodePageEntry("vi", 1258)};
    /**
     * Chinese is keyed by script or region tags such as "zh-Hans" and "zh-TW" instead of a bare
     * "zh", because the two numbers can't be told apart by language alone; each raw Pair holds a
     * String first and a boxed Integer second.
     */
    private static final Pair[] chineseCodePages = {new Pair("zh-Hans", 936), new Pair("zh-Hant", 950), new Pair("zh-HK", 950), new Pair("zh-TW", 950)};
    /**
     * Keys are ISO 639-2 three-letter codes, the form getISO3Language returns; getLcid stops at
     * the first entry whose code matches, so if a code is listed more than once its earliest id
     * wins.
     */
    private static final LcidEntry[] lcidEntries = {new LcidEntry(54, "afr"), new LcidEntry(28, "sqi"), new LcidEntry(1, "ara"), new LcidEntry(43, "hye"), new LcidEntry(44, "aze"), new LcidEntry(35, "bel"), new LcidEntry(2, "bul"), new LcidEntry(4, "zho"), new LcidEntry(5, "ces"), new LcidEntry(6, "dan"), new LcidEntry(19, "nld"), new LcidEntry(9, "eng"), new LcidEntry(37, "est"), new LcidEntry(41, "fas"), new LcidEntry(11, "fin"), new LcidEntry(12, "fra"), new LcidEntry(55, "kat"), new LcidEntry(7, "deu"), new LcidEntry(8, "ell"), new LcidEntry(13, "heb"), new LcidEntry(57, "hin"), new LcidEntry(14, "hun"), new LcidEntry(15, "isl"), new LcidEntry(33, "ind"), new LcidEntry(16, "ita"), new LcidEntry(17, "jpn"), new LcidEntry(63, "kaz"), new LcidEntry(18, "kor"), new LcidEntry(64, "kir"), new LcidEntry(38, "lav"), new LcidEntry(39, "lit"), new LcidEntry(47, "mkd"), new LcidEntry(62, "msa"), new LcidEntry(80, "mon"), new LcidEntry(97, "nep"), new LcidEntry(20, "nob"), new LcidEntry(21, "pol"), new LcidEntry(22, "por"), new LcidEntry(24, "ron"), new LcidEntry(25, "rus"), new LcidEntry(26, "hrv"), new LcidEntry(27, "slk"), new LcidEntry(36, "slv"), new LcidEntry(10, "spa"), new LcidEntry(29, "swe"), new LcidEntry(30, "tha"), new LcidEntry(31, "tur"), new LcidEntry(34, "ukr"), new LcidEntry(32, "urd"), new LcidEntry(67, "uzb"), new LcidEntry(42, "vie"), new LcidEntry(26, "hrv"), new LcidEntry(101, "div"), new LcidEntry(69, "bng")};
    /**
     * findLocale compares tags against each entry's toString(), so the two country entries match
     * only the underscore forms "zh_CN" and "zh_TW", while the others match a bare code such as
     * "de".
     */
    private static final Locale[] supportedLocales = {new Locale("en"), new Locale("ar"), new Locale("bg"), new Locale("cs"), new Locale("de"), new Locale("el"), new Locale("es"), new Locale("fa"), new Locale("fr"), new Locale("hi"), new Locale("in"), new Locale("it"), new Locale("ja"), new Locale("ko"), new Locale("ms"), new Locale("nl"), new Locale("pl"), new Locale("pt"), new Locale("ru"), new Locale("th"), new Locale("tr"), new Locale("uk"), new Locale("vi"), new Locale("zh", "CN"), new Locale("zh", "TW")};
    /**
     * getSupportedLanguage keeps only these codes; any other language, even "fr", which is in
     * supportedLocales, is turned into "en".
     */
    private static final String[] supportedLanguages = {"en", "zh", "ru", "pt", "es", "ja", "de"};
    private static final String[] languageFallbacks = {"en", "es", "fr", "ja", "pt", "ru", "zh", "ja", "de"};
    /**
     * Links an English country name to its ISO 3166-1 alpha-2 code; some codes appear under more
     * than one name, for example "Brunei" and "Brunei Darussalam" both give "BN", so a lookup from
     * code to name can't assume one row per code.
     */
    private static final CountryEntry[] countries = {new CountryEntry("Afghanistan", "AF"), new CountryEntry("Aland Islands", "AX"), new CountryEntry("Albania", "AL"), new CountryEntry("Algeria", "DZ"), new CountryEntry("Andorra", "AD"), new CountryEntry("Angola", "AO"), new CountryEntry("Anguilla", "AI"), new CountryEntry("Antarctica", "AQ"), new CountryEntry("Antigua and Barbuda", "AG"), new CountryEntry("Argentina", "AR"), new CountryEntry("Armenia", "AM"), new CountryEntry("Aruba", "AW"), new CountryEntry("Australia", "AU"), new CountryEntry("Austria", "AT"), new CountryEntry("Azerbaijan", "AZ"), new CountryEntry("Bahamas", "BS"), new CountryEntry("Bahrain", "BH"), new CountryEntry("Bangladesh", "BD"), new CountryEntry("Barbados", "BB"), new CountryEntry("Belarus", "BY"), new CountryEntry("Belgium", "BE"), new CountryEntry("Belize", "BZ"), new CountryEntry("Benin", "BJ"), new CountryEntry("Bermuda", "BM"), new CountryEntry("Bhutan", "BT"), new CountryEntry("Bolivia", "BO"), new CountryEntry("Bosnia and Herzegovina", "BA"), new CountryEntry("Botswana", "BW"), new CountryEntry("Bouvet Island", "BV"), new CountryEntry("Brazil", "BR"), new CountryEntry("British Indian Ocean Territory", "IO"), new CountryEntry("Brunei", "BN"), new CountryEntry("Brunei Darussalam", "BN"), new CountryEntry("Bulgaria", "BG"), new CountryEntry("Burkina Faso", "BF"), new CountryEntry("Burundi", "BI"), new CountryEntry("Cambodia", "KH"), new CountryEntry("Cameroon", "CM"), new CountryEntry("Canada", "CA"), new CountryEntry("Cape Verde", "CV"), new CountryEntry("Cayman Islands", "KY"), new CountryEntry("Central African Republic", "CF"), new CountryEntry("Chad", "TD"), new CountryEntry("Chile", "CL"), new CountryEntry("China", "CN"), new CountryEntry("Christmas Island", "CX"), new CountryEntry("Cocos Islands", "CC"), new CountryEntry("Colombia", "CO"), new CountryEntry("Comoros", "KM"), new CountryEntry("Congo", "CG"), new CountryEntry("Cook Islands", "CK"), new CountryEntry("Costa Rica", "CK"), new CountryEntry("Cote D'ivoire", "CI"), new CountryEntry("Croatia", "HR"), new CountryEntry("Cuba", "CU"), new CountryEntry("Cyprus", "CY"), new CountryEntry("Czech Republic", "CZ"), new CountryEntry("Denmark", "DK"), new CountryEntry("Djibouti", "DJ"), new CountryEntry("Dominica", "DM"), new CountryEntry("Dominican Republic", "DO"), new CountryEntry("Ecuador", "EC"), new CountryEntry("Egypt", "EG"), new CountryEntry("El Salvador", "SV"), new CountryEntry("Equatorial Guinea", "GQ"), new CountryEntry("Eritrea", "ER"), new CountryEntry("Estonia", "EE"), new CountryEntry("Ethiopia", "ET"), new CountryEntry("Falkland Islands", "FK"), new CountryEntry("Faroe Islands", "FO"), new CountryEntry("Fiji", "FJ"), new CountryEntry("Finland", "FI"), new CountryEntry("France", "FR"), new CountryEntry("Gabon", "GA"), new CountryEntry("Gambia", "GM"), new CountryEntry("Georgia", "GE"), new CountryEntry("Germany", "DE"), new CountryEntry("Ghana", "GH"), new CountryEntry("Gibraltar", "GI"), new CountryEntry("Greece", "GR"), new CountryEntry("Greenland", "GL"), new CountryEntry("Grenada", "GD"), new CountryEntry("Guadeloupe", "GP"), new CountryEntry("Guam", "GU"), new CountryEntry("Guatemala", "GT"), new CountryEntry("Guernsey", "GG"), new CountryEntry("Guinea", "GN"), new CountryEntry("Guinea-Bissau", "GW"), new CountryEntry("Guyana", "GY"), new CountryEntry("Haiti", "HT"), new CountryEntry("Heard Island and Mcdonald Islands", "HM"), new CountryEntry("Honduras", "HN"), new CountryEntry("Hong Kong S.A.R.", "HK"), new CountryEntry("Hungary", "HU"), new CountryEntry("Iceland", "IS"), new CountryEntry("India", "IN"), new CountryEntry("Indonesia", "ID"), new CountryEntry("Iran", "IR"), new CountryEntry("Iraq", "IQ"), new CountryEntry("Ireland", "IE"), new CountryEntry("Isle Of Man", "IM"), new CountryEntry("Israel", "IL"), new CountryEntry("Italy", "IT"), new CountryEntry("Jamaica", "JM"), new CountryEntry("Japan", "JP"), new CountryEntry("Jersey", "JE"), new CountryEntry("Jordan", "JO"), new CountryEntry("Kazakhstan", "KZ"), new CountryEntry("Kenya", "KE"), new CountryEntry("Kiribati", "KI"), new CountryEntry("Korea", "KR"), new CountryEntry("Kuwait", "KW"), new CountryEntry("Kyrgyzstan", "KG"), new CountryEntry("Laos", "LA"), new CountryEntry("Latvia", "LV"), new CountryEntry("Lebanon", "LB"), new CountryEntry("Lesotho", "LS"), new CountryEntry("Liberia", "LR"), new CountryEntry("Libya", "LY"), new CountryEntry("Liechtenstein", "LI"), new CountryEntry("Lithuania", "LT"), new CountryEntry("Luxembourg", "LU"), new CountryEntry("Macao S.A.R.", "MO"), new CountryEntry("Macedonia", "MK"), new CountryEntry("Madagascar", "MG"), new CountryEntry("Malawi", "MW"), new CountryEntry("Malaysia", "MY"), new CountryEntry("Maldives", "MV"), new CountryEntry("Mali", "ML"), new CountryEntry("Malta", "MT"), new CountryEntry("Marshall Islands", "MH"), new CountryEntry("Martinique", "MQ"), new CountryEntry("Mauritania", "MR"), new CountryEntry("Mauritius", "MU"), new CountryEntry("Mayotte", "YT"), new CountryEntry("Mexico", "MX"), new CountryEntry("Micronesia", "FM"), new CountryEntry("Moldova", "MD"), new CountryEntry("Monaco", "MC"), new CountryEntry("Mongolia", "MN"), new CountryEntry("Montenegro", "ME"), new CountryEntry("Montserrat", "MS"), new CountryEntry("Morocco", "MA"), new CountryEntry("Mozambique", "MZ"), new CountryEntry("Myanmar", "MM"), new CountryEntry("Namibia", "NA"), new CountryEntry("Nauru", "NR"), new CountryEntry("Nepal", "NP"), new CountryEntry("Netherlands", "NL"), new CountryEntry("New Caledonia", "NC"), new CountryEntry("New Zealand", "NZ"), new CountryEntry("Nicaragua", "NI"), new CountryEntry("Niger", "NE"), new CountryEntry("Nigeria", "NG"), new CountryEntry("Niue", "NU"), new CountryEntry("Norfolk Island", "NF"), new CountryEntry("Northern Mariana Islands", "MP"), new CountryEntry("Norway", "NO"), new CountryEntry("Oman", "OM"), new CountryEntry("Pakistan", "PK"), new CountryEntry("Islamic Republic of Pakistan", "PK"), new CountryEntry("Palau", "PW"), new CountryEntry("Palestinian Authority", "PS"), new CountryEntry("Panama", "PA"), new CountryEntry("Papua New Guinea", "PG"), new CountryEntry("Paraguay", "PY"), new CountryEntry("Peru", "PE"), new CountryEntry("Philippines", "PH"), new CountryEntry("Pitcairn", "PN"), new CountryEntry("Poland", "PL"), new CountryEntry("Portugal", "PT"), new CountryEntry("Puerto Rico", "PR"), new CountryEntry("Qatar", "QA"), new CountryEntry("Romania", "RO"), new CountryEntry("Russia", "RU"), new CountryEntry("Rwanda", "RW"), new CountryEntry("Saint Barthelemy", "BL"), new CountryEntry("Saint Helena", "SH"), new CountryEntry("Saint Kitts and Nevis", "KN"), new CountryEntry("Saint Lucia", "LC"), new CountryEntry("Saint Martin", "MF"), new CountryEntry("Saint Pierre and Miquelon", "PM"), new CountryEntry("Saint Vincent and The Grenadines", "VC"), new CountryEntry("Samoa", "WS"), new CountryEntry("San Marino", "SM"), new CountryEntry("Sao Tome and Principe", "ST"), new CountryEntry("Saudi Arabia", "SA"), new CountryEntry("Senegal", "SN"), new CountryEntry("Serbia", "RS"), new CountryEntry("Seychelles", "SC"), new CountryEntry("Sierra Leone", "SL"), new CountryEntry("Singapore", "SG"), new CountryEntry("Slovakia", "SK"), new CountryEntry("Slovenia", "SI"), new CountryEntry("Solomon Islands", "SB"), new CountryEntry("Somalia", "SO"), new CountryEntry("South Africa", "ZA"), new CountryEntry("South Georgia", "GS"), new CountryEntry("Spain", "ES"), new CountryEntry("Sri Lanka", "LK"), new CountryEntry("Sudan", "SD"), new CountryEntry("Suriname", "SR"), new CountryEntry("Svalbard and Jan Mayen", "SJ"), new CountryEntry("Swaziland", "SZ"), new CountryEntry("Sweden", "SE"), new CountryEntry("Switzerland", "CH"), new CountryEntry("Syria", "SY"), new CountryEntry("Syrian Arab Republic", "SY"), new CountryEntry("Taiwan", "TW"), new CountryEntry("Tajikistan", "TJ"), new CountryEntry("Tanzania", "TZ"), new CountryEntry("Thailand", "TH"), new CountryEntry("Timor-Leste", "TL"), new CountryEntry("Togo", "TG"), new CountryEntry("Tokelau", "TK"), new CountryEntry("Tonga", "TO"), new CountryEntry("Trinidad and Tobago", "TT"), new CountryEntry("Tunisia", "TN"), new CountryEntry("Turkey", "TR"), new CountryEntry("Turkmenistan", "TM"), new CountryEntry("Turks and Caicos Islands", "TC"), new CountryEntry("Tuvalu", "TV"), new CountryEntry("Uganda", "UG"), new CountryEntry("Ukraine", "UA"), new CountryEntry("United Arab Emirates", "AE"), new CountryEntry("U.A.E.", "AE"), new CountryEntry("United Kingdom", "GB"), new CountryEntry("United States", "US"), new CountryEntry("Uruguay", "UY"), new CountryEntry("Uzbekistan", "UZ"), new CountryEntry("Vanuatu", "VU"), new CountryEntry("Vatican City State", "VA"), new CountryEntry("Venezuela", "VE"), new CountryEntry("Vietnam", "VN"), new CountryEntry("Virgin Islands", "VG"), new CountryEntry("Wallis and Futuna", "WF"), new CountryEntry("Western Sahara", "EH"), new CountryEntry("Yemen", "YE"), new CountryEntry("Zambia", "ZM"), new CountryEntry("Zimbabwe", "ZW")};

    /**
     * Immutable pair of a numeric id and the three-letter language code it belongs to; getLcid
     * reads both through the getters.
     */
    public static final class LcidEntry {
        private final String isoCode;
        private final int lcid;

        /**
         * Arguments come as (id, code), the reverse of CodePageEntry's (code, number) order.
         */
        public LcidEntry(int i, String str) {
            this.lcid = i;
            this.isoCode = str;
        }

        public final String getIsoCode() {
            return this.isoCode;
        }

        public final int getLcid() {
            return this.lcid;
        }
    }

    private LocaleUtils() {
    }

    /**
     * Returns the supported locale whose toString() equals languageTag exactly, or else the
     * current default. For example, "zh_TW" gives the zh-TW entry, while "zh-TW" or "ZH_TW" match
     * nothing and yield getDefaultLocale(). A null tag never matches, since no entry's toString()
     * is null.
     */
    public final Locale findLocale(String languageTag) {
        // Called before the loop, so even a call that finds a match sets currentLocale from the
        // system default if it was still unset.
        Locale supportedLocale = getDefaultLocale();
        int length = supportedLocales.length;
        for (int i = 0; i < length; i++) {
            // TextUtils.equals is true for two nulls and otherwise compares by String.equals, so
            // the match is case-sensitive.
            if (TextUtils.equals(languageTag, supportedLocales[i].toString())) {
                return supportedLocales[i];
            }
        }
        return supportedLocale;
    }

    /**
     * Upper-cases only the first char with Character.toUpperCase, which applies no locale rules,
     * and leaves the rest unchanged; "français" becomes "Français", an empty string comes back
     * empty, and null stays null.
     */
    public final String capitalize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text);
        // setCharAt(0) on an empty builder would throw StringIndexOutOfBoundsException, so empty
        // input skips it.
        if (sb.length() > 0) {
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        }
        return sb.toString();
    }

    /**
     * Sets currentLocale from Locale.getDefault() on the first call, or on the first call after
     * setCurrentLocale(null); later changes to the system default have no effect until it is reset
     * that way.
     */
    public final Locale getDefaultLocale() {
        if (currentLocale == null) {
            setCurrentLocale(Locale.getDefault());
        }
        return currentLocale;
    }

    /**
     * Names the locale in its own language, so Locale("de") gives "Deutsch".
     */
    public final String getDisplayName(Locale locale) {
        return getDisplayNameIn(locale, locale);
    }

    /**
     * Names locale in locale2's language, using locale itself when locale2 is null, then
     * capitalizes the result. For example, Locale("fr") shown in Locale("en") gives "French", and
     * with locale2 null it gives "Français". A null locale returns null.
     */
    public final String getDisplayNameIn(Locale locale, Locale locale2) {
        if (locale != null) {
            return capitalize(locale.getDisplayName(locale2 != null ? locale2 : locale));
        }
        return null;
    }

    /**
     * Gives the three-letter code that getLcid expects. It returns null for a null locale, when
     * the platform has no three-letter code for it (MissingResourceException), or when the call
     * throws NullPointerException.
     */
    public final String getIso3Language(Locale locale) {
        if (locale != null) {
            try {
                return locale.getISO3Language();
            } catch (MissingResourceException e) {
                return null;
            } catch (NullPointerException e2) {
                return null;
            }
        }
        return null;
    }

    /**
     * Linear scan comparing codes with Intrinsics.areEqual, an equals that tolerates null; "rus"
     * gives 25, while null or an unlisted code such as "xyz" gives 0.
     */
    public final int getLcid(String str) {
        int length = lcidEntries.length;
        for (int i = 0; i < length; i++) {
            if (Intrinsics.areEqual(lcidEntries[i].getIsoCode(), str)) {
                return lcidEntries[i].getLcid();
            }
        }
        return 0;
    }

    /**
     * Reduces a locale to its language code and keeps it only if supportedLanguages lists it;
     * country and script are ignored. Locale("pt", "BR") gives "pt", while Locale("fr") and a null
     * locale give "en".
     */
    public final String getSupportedLanguage(Locale locale) {
        if (locale == null) {
            return "en";
        }
        String language = locale.getLanguage();
        int length = supportedLanguages.length;
        for (int i = 0; i < length; i++) {
            if (Intrinsics.areEqual(supportedLanguages[i], language)) {
                return supportedLanguages[i];
            }
        }
        return "en";
    }

    /**
     * Chains getDefaultLocale, getIso3Language and getLcid, then ORs the id with 1024. For
     * Russian, "rus" maps to 25, and 25 | 1024 = 1049 is returned as "1049". A locale with no
     * three-letter code or no table entry yields 0 | 1024, so the result is "1024", not null.
     */
    public final String getLcidFlagString() {
        Locale defaultLocale = getDefaultLocale();
        // Null comes back only when getDefaultLocale yields null, which needs Locale.getDefault()
        // itself to have returned null.
        if (defaultLocale == null) {
            return null;
        }
        // Windows LCID: primary language id with the default sublanguage bits
        return String.valueOf(getLcid(getIso3Language(defaultLocale)) | 1024);
    }

    /**
     * Returns the static array itself, not a copy, so any write by a caller changes what
     * findLocale scans.
     */
    public final Locale[] getSupportedLocales() {
        return supportedLocales;
    }

    /**
     * Replaces the shared current locale for every caller; passing null makes the next
     * getDefaultLocale read the system default again.
     */
    public final void setCurrentLocale(Locale locale) {
        currentLocale = locale;
    }

    /**
     * Stores an English country name and a two-letter country code; the constructor takes the name
     * first.
     */
    public static final class CountryEntry {
        private final String countryCode;
        private final String name;

        public CountryEntry(String str, String str2) {
            this.name = str;
            this.countryCode = str2;
        }
    }

    /**
     * Stores a two-letter language code and its code page number; the constructor takes the code
     * first.
     */
    public static final class CodePageEntry {
        private final int codePage;
        private final String isoCode;

        public CodePageEntry(String str, int i) {
            this.isoCode = str;
            this.codePage = i;
        }
    }
}
