/*
 * Holds one grid entry: a string code and name plus two ints, pic and isRed, which default to 0
 * until set.
 */
package com.main.assistant.data.model;

public class B_main_self_function_bean {

    private String code;
    private String name;
    /**
     * An int, not a URL string like the image fields of other beans.
     */
    private int pic;
    private int isRed;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public int getIsRed() {
        return isRed;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }
}
