package testfile.a7zlibrary;

public final class R {
    private R() {}

    /**
     * <p>Declaration of string id.
     */
    public static final class string {

        public static final int app_name=0x7f0e0032;

        /**
         * <p>Empty private constructor.
         */
        private string() {}
    }

    /**
     * <p>Declaration of color id.
     */
    public static final class color {


        public static final int accent_material_light=0x7f060019;


        public static final int accent_material_light_1=0x7f06001a;

        /**
         * <p>Empty private constructor.
         */
        private color() {}
    }
}
