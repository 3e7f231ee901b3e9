// Stand-in for the Weibo SDK's WeiboException: an error a sign-in listener is told of.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
