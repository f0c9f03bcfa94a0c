package cn.cloudcore.iprotect.plugin;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Stand-in for the secure password field of the iprotect secure keyboard plugin
 * (cn.cloudcore.iprotect.plugin), which cannot be had here: a plain EditText with only the members
 * the SDK calls. getPinValue returns the PIN block: RSA/ECB/PKCS1Padding with the server key given
 * to publicKeyModulus (exponent 65537) over the UTF-8 bytes of randomKey + typed text, as uppercase
 * hex; without a key, the typed text.
 */
public class CEditText extends EditText {

    private String modulus;

    public CEditText(Context context) {
        super(context);
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(CEditTextAttrSet attrSet) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(attrSet.maxLength)});
        if (attrSet.softkbdType == 2) {
            setInputType(InputType.TYPE_CLASS_NUMBER | (attrSet.contentType == 0 ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | (attrSet.contentType == 0 ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
        }
        setTextColor(attrSet.textColor);
    }

    /** The app's own key; the PIN block uses only the server key. */
    public void publicKeyAppModulus(String hexModulus) {
    }

    public void publicKeyModulus(String hexModulus) {
        modulus = hexModulus;
    }

    /** One algorithm only (the SDK asks for "001"). */
    public void setAlgorithmCode(String code) {
    }

    public String getPinValue(String randomKey) {
        String text = getText().toString();
        if (modulus == null || modulus.length() == 0) {
            return text;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(modulus, 16), BigInteger.valueOf(65537)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return toHex(cipher.doFinal((randomKey + text).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** -1 when nothing is typed, else 0. */
    public int verify() {
        return getLength() == 0 ? -1 : 0;
    }

    public void clear() {
        setText("");
    }

    public int getLength() {
        return getText().length();
    }

    /** A digest of the typed text: equal entries give equal values. */
    public String getMeasureValue() {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(getText().toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void closeCKbd() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void onDestroy() {
        modulus = null;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
