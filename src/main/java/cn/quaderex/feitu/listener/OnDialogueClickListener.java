/*
 * Declares callback, whose isDelete argument is a boxed Boolean and so may be null.
 */
package cn.quaderex.feitu.listener;

public  interface OnDialogueClickListener {
        void callback(Boolean isDelete);
    }
