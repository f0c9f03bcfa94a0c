package cn.cloudcore.iprotect.plugin;

/**
 * Stand-in for the settings object of the iprotect secure keyboard plugin
 * (cn.cloudcore.iprotect.plugin), which cannot be had here. Only the fields the SDK sets.
 */
public class CEditTextAttrSet {
    public String name;
    public int textColor;
    /** 2 = digits only, 0 = letters and digits. */
    public int softkbdType;
    public int softkbdStype;
    public int softkbdMode;
    public boolean kbdRandom;
    public boolean clearWhenOpenKbd;
    public boolean kbdVibrator;
    /** 0 = password field. */
    public int contentType;
    public short maxLength;
    public char maskChar;
}
