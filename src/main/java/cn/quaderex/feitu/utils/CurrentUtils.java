/*
 * Returns true only when ImageListFragment.currentTag equals MyPatientFragment.TAG, compared
 * case-insensitively, and false otherwise.
 */
package cn.quaderex.feitu.utils;

import cn.quaderex.feitu.fragment.ImageListFragment;
import cn.quaderex.feitu.fragment.MyPatientFragment;

public class CurrentUtils {

    private static String TAG="CurrentUtils";

    public static Boolean getCurFrament(){

        if(ImageListFragment.currentTag.equalsIgnoreCase(MyPatientFragment.TAG)){
            return true;

        }
        return false;
    }

}
