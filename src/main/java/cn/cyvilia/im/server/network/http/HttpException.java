/*
 * One checked exception type for request failures, built from a message or a cause.
 */
package cn.cyvilia.im.server.network.http;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
