/*
 * Declares selectType, receiving the current selection as an int and a selectMore flag.
 */
package cn.quaderex.feitu.listener;

//选类型
public  interface  OnCheckTypeListener {
    void selectType(int currentSelect, boolean selectMore);
}
