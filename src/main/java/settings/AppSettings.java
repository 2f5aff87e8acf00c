/*
 * Holds only static constants and mutable statics. The string fields start empty and the three
 * colour channels start at 255, so a theme whose screens never set them gets full-intensity text
 * on every channel.
 */
package settings;

/**
 * State shared by the build-your-own screens, and the attributes a new image gets in the theme
 * JSON (ThemeStore.addImage). The screens set the state fields just before they are read.
 */
public abstract class AppSettings {
    public static final String ATTACHMENT_FILENAME = "Image File Name";
    // Saved images are written to and their thumbnails looked up in this one folder.
    public static final String imagesDir = "weather_images";
    /**
     * Same string as imagesDir, for callers that use either name.
     */
    public static final String IMAGE_FOLDER = imagesDir;
    /**
     * Alias of ATTACHMENT_FILENAME, so both names write the same JSON key.
     */
    public static final String fileNameKey = ATTACHMENT_FILENAME;
    public static final String textRedKey = "Text R";
    public static final String textGreenKey = "Text G";
    public static final String textBlueKey = "Text B";
    public static final String fifthImageKey = "fifth_image_key";
    public static final String sixthImageKey = "sixth_image_key";
    public static final String seventhImageKey = "seventh_image_key";
    public static final String eighthImageKey = "eighth_image_key";
    /**
     * Each holds a boxed Integer 255 but is typed as Object, like the image values that follow.
     */
    public static Object textRedValue = 255;
    public static Object textGreenValue = 255;
    public static Object textBlueValue = 255;
    public static Object fifthImageValue = "";
    public static Object sixthImageValue = "";
    public static Object seventhImageValue = "";
    public static Object eighthImageValue = "";
    public static String themeId = "";
    public static String currentThemeId = "";
    public static String imageIdSuffix = "";
    public static String themeName = "";
    public static String selectedCategory = "";
    public static String savedFileName = "";
    public static String cityName = "";
    /**
     * Plain int copies of the three channels; nothing here ties them to the Object values above,
     * so each pair has to be set on its own.
     */
    public static int textRed = 255;
    public static int textGreen = 255;
    public static int textBlue = 255;
}
