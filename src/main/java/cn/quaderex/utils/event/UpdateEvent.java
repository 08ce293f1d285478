/*
 * Progress holder whose percentage is either passed in directly or derived from the total and
 * downloaded counts.
 */
package cn.quaderex.utils.event;

import java.io.Serializable;

public class UpdateEvent<T> implements Serializable {
    private int radio;
    private int total;
    private int download;

    public UpdateEvent(int radio,int total,int download) {
        this.radio = radio;
        this.total = total;
        this.download=download;
    }

    public UpdateEvent(int total,int download) {
        // Integer division truncates the percentage: total 300 and download 100 give 33. total
        // must be non-zero.
        this.radio = download*100/total;
        this.total = total;
        this.download=download;
    }
    /**
     * Leaves total and download at 0.
     */
    public UpdateEvent(int radio) {
        this.radio=radio;
    }

    public int getRadio(){
        return radio;
    }

    public void setRadio(int radio){
        this.radio=radio;
    }
}
