// Stand-in of the host platform (kd.bos): the platform's unchecked exception.
package kd.bos.exception;

public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final ErrorCode errorCode;

    public KDException(ErrorCode errorCode, Object... args) {
        super(format(errorCode, args));
        this.errorCode = errorCode;
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode, args), cause);
        this.errorCode = errorCode;
    }

    private static String format(ErrorCode errorCode, Object... args) {
        String message = errorCode == null ? null : errorCode.getMessage();
        if (message != null && args != null && args.length > 0) {
            StringBuilder sb = new StringBuilder(message);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
        return message;
    }
}
