package com.syvitro.keyboard.object;

/**
 * Links a key's list index (stt) to its grid row and column, its ascii code and its pressed state.
 */
public class LocationObj {
    private int ascii; // ma ascii cua key
    private int col; // vi tri cua key : row, col
    private boolean press; // kiem tra la key co an hay khong
    private int row;
    private int stt; // tham chieu toi vi tri mang trong xml

    public LocationObj() {
    }

    /**
     * The argument order is stt, row, col, ascii, press, not field order.
     */
    public LocationObj(int stt, int row, int col, int ascii, boolean press) {
        this.stt = stt;
        this.row = row;
        this.col = col;
        this.ascii = ascii;
        this.press = press;
    }

    public void setStt(int stt) {
        this.stt = stt;
    }

    public int getStt() {
        return this.stt;
    }

    public int getRow() {
        return this.row;
    }

    public int getCol() {
        return this.col;
    }

    public boolean isPress() {
        return this.press;
    }

    public int getAscii() {
        return this.ascii;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setAscii(int ascii) {
        this.ascii = ascii;
    }

    public void setPress(boolean press) {
        this.press = press;
    }
}
