package app.calc;

/**
 * 계산식 문자열의 위치를 저장하는 단순 포인터 클래스
 */
class Cursor {
    /** 현재 위치(인덱스) */
    public int position = 0;
}
