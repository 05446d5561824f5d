/*
 * Holds one notice entry as six strings, set once by the constructor; the class has no getters,
 * and toString joins all six, in field order, into one line.
 */
package bean;

/**
 * One item of the "notice" array that notice.php returns.
 */
public class NoticeBean {
    private String mid;
    private String stage;
    private String order;
    private String page;
    private String lang;
    private String message;

    public NoticeBean(String mid, String stage, String order, String page, String lang, String message) {
        this.mid = mid;
        this.stage = stage;
        this.order = order;
        this.page = page;
        this.lang = lang;
        this.message = message;
    }

    @Override
    public String toString() {
        return "NoticeBean{mid=" + mid + ", stage=" + stage + ", order=" + order + ", page=" + page
                + ", lang=" + lang + ", message=" + message + "}";
    }
}
