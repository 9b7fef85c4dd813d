package com.elvoto;

/**
 * Values shared between the screens: preference keys, the chosen reciter and translation, the
 * files being downloaded or played, and the page book's position.
 */
public class Constants {
	public static final String KEY_RECITER = "key_reciter";
	public static final String TRANSLATOR_KEY = "key_translator";
	public static final String KEY_ARABIC_VERSES_FONT_SIZE = "key_arabic_verses_font_size";
	public static final String KEY_VERSES_OTHERS_FONT_SIZE = "key_verses_others_font_size";
	public static final String KEY_SURA_FONT_SIZE = "key_sura_font_size";
	/** The telawat and para text size: the key their font dialogs write. */
	public static final String KEY_FONTSIZE_TELWAT = "arabic_font_size";
	public static final String TELWAT_MODE_IS_ON = "telwat_mode_is_on";
	public static final String adLogicKey = "ad_logic_key";
	public static final int FONTSIZE_TELWAT_DEFAULT = 30;
	public static final int AD_REQUEST_CODE = 101;

	public static final String reciterJaber = "jaber";
	public static final String reciterRahman = "rahman";
	public static final String reciterMaher = "maher";
	public static final String recitermishar = "mishar";
	public static final String bengalitranslator = "sodik";
	public static final String hoquetranslator = "muhi";
	public static final String BENGALI_TABLE = "uz_sodik";
	public static final String HOQUE_TABLE = "bn_muhi";

	public static String RECITER_FOLDER = "MAHER/";
	public static String RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/maher/ayat/";
	public static String RECITER_FOLDER_without_translation = "MAHER_without_translation/";
	public static String RECITER_URL_without_translation = "http://cdn.appmaker.example/quran-audio/reciters/maher/sura/";
	/** Where a sura's translation audio is fetched from: TRANSLATION_URL + SSS.mp3. */
	public static String TRANSLATION_URL = "http://cdn.quranaudio.example/quran-audio/translate/bn/";
	public static String TRANSLATOR_TABLE = BENGALI_TABLE;
	public static String reciterName = "";
	public static String translatorName = "";

	/** The file DownloaderTask fetches and the popup players play: TRANSLATION/folderName/... */
	public static String folderName = "";
	public static String fileName = "";
	public static String fileUrl = "";
	public static String AudiofileName = "";
	public static String DELETE_FILE_DIRECTORY = Downloader.ROOT + "/Quran_UZBEK/TRANSLATION/";
	public static int END_AUDIO;

	public static String KEY_SEARCH = "";
	public static String SEARCH_TABLE_NAME = "";
	public static String numberFound = "";
	public static String WEBURL = "";
	public static String menuNameOne = "";

	public static boolean isArabicFontSupported = true;
	public static boolean isEnableAllplay;
	public static boolean mediaPlayerstarted;
	public static boolean isPopupActivityOpen;
	public static boolean FROM_VERSES_LIST_ACTIVITY_2;
	public static boolean isFrodDownload;

	public static boolean WILL_SHOW_AD = true;
	public static boolean WILL_SHOW_AD_NEW_LOGIC = true;
	public static boolean isAdloaded;
	public static boolean isDownloadadCalled;
	public static boolean isSearchadCalled;
	public static int adLogicValue;
	public static int showAddCounter;
	public static int showToast;

	/** Page book: indexes into HafeziPractice's page lists (index 0 is the last page). */
	public static int currentItem = 611;
	public static int suraIndex;
	public static int suraendIndex;

	public static int deviceWidth;
	public static int deviceHeight;
	public static float devicedensity;
}
