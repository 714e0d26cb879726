package app.calc;

import android.content.Context;
import android.content.res.Resources;

import com.samsung.android.wear.calculator.R;

import analytics.LocaleSettings;

import java.util.Locale;

/**
 * 수식 구문 오류를 나타내는 예외 클래스
 * 오류 코드를 통해 다양한 오류 메시지를 생성
 */
public class SyntaxException extends Exception {
    /**
     * Single shared instance: every withX call rewrites code on it, so a caught exception's code
     * changes if another error is raised before it is read. Its stack trace is the one captured
     * when the instance was first created.
     */
    private static SyntaxException instance;

    /** 오류 코드 (문자열 리소스 ID 등) */
    public int code;

    /** 싱글톤 패턴: private 생성자 */
    private SyntaxException() {}

    /** 싱글톤 인스턴스 반환 */
    public static SyntaxException getInstance() {
        // Created on the first call and never reset.
        if (instance == null) {
            instance = new SyntaxException();
        }
        return instance;
    }

    // 오류 코드 설정 메서드들

    public SyntaxException withError21() {
        code = R.string.K_Error21;
        return this;
    }

    /**
     * 오류 코드에 따른 메시지 생성
     * @param context 안드로이드 컨텍스트 (리소스 접근용)
     * @param code 오류 코드
     * @return 오류 메시지 문자열
     */
    public String buildMessage(Context context, int code) {
        // The locale comes from the system configuration, not from context.
        Locale currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);

        // Code 2 is checked before the resource IDs and uses LocaleSettings.maxDecimals as both
        // plural quantity and format argument.
        if (code == 2) {
            return String.format(currentLocale,
                    context.getResources().getQuantityString(R.plurals.max_point_plural, LocaleSettings.maxDecimals),
                    LocaleSettings.maxDecimals);
        }

        switch (code) {
            case R.plurals.K_Error2_plural:
                return String.format(currentLocale,
                        context.getResources().getQuantityString(R.plurals.K_Error2_plural, 90), 90);

            case R.plurals.K_Error3_plural:
                return String.format(currentLocale,
                        context.getResources().getQuantityString(R.plurals.K_Error3_plural, 20), 20);

            // The counts 10 and 9 match the fraction and digit limits that readNumber enforces.
            case R.plurals.max_point_plural:
                return String.format(currentLocale,
                        context.getResources().getQuantityString(R.plurals.max_point_plural, 10), 10);

            case R.plurals.maximum_digits_exceeded_plural:
                return String.format(currentLocale,
                        context.getResources().getQuantityString(R.plurals.maximum_digits_exceeded_plural, 9), 9);

            default:
                Resources res = context.getResources();
                switch (code) {
                    case R.string.K_Error4:
                        return res.getString(R.string.K_Error4);
                    case R.string.K_Error19:
                        return res.getString(R.string.K_Error19);
                    case R.string.K_Error21:
                        return res.getString(R.string.K_Error21);
                    default:
                        // Any unlisted code falls back to K_error.
                        return res.getString(R.string.K_error);
                }
        }
    }

    public SyntaxException withGenericError() {
        code = R.string.K_error;
        return this;
    }

    public SyntaxException withError2() {
        code = R.plurals.K_Error2_plural;
        return this;
    }

    public SyntaxException withError3() {
        code = R.plurals.K_Error3_plural;
        return this;
    }

    public SyntaxException withError4() {
        code = R.string.K_Error4;
        return this;
    }

    public SyntaxException withError19() {
        code = R.string.K_Error19;
        return this;
    }

    public SyntaxException withCode(int code) {
        this.code = code;
        return this;
    }

    @Override
    public String toString() {
        return "SyntaxException: " + code;
    }
}
