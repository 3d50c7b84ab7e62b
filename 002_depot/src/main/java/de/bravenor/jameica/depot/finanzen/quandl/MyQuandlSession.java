/*
 * Keeps a single shared ClassicQuandlSession per auth token, with retries disabled. getSession
 * reuses the current instance while the token is unchanged. Any different token, including a
 * switch between null and the empty string, replaces the instance and its session.
 */
package de.bravenor.jameica.depot.finanzen.quandl;

import com.jimmoores.quandl.RetryPolicy;
import com.jimmoores.quandl.SessionOptions;
import com.jimmoores.quandl.classic.ClassicQuandlSession;

import org.apache.commons.lang.StringUtils;

/**
 * This is the session for calling the Quandl API.<br>
 * The singelton pattern is used.<br>
 *
 */
public final class MyQuandlSession {

  private static MyQuandlSession instance = null;

  // Internal states
  private transient ClassicQuandlSession session;
  private transient String authToken;

  public static ClassicQuandlSession getSession(String authToken) {
    synchronized (MyQuandlSession.class) {
      if (instance == null) {
        instance = new MyQuandlSession(authToken);
      } else if (!StringUtils.equals(authToken, instance.authToken)) {
        instance = new MyQuandlSession(authToken);
      }
      // The constructor does not store the token, so this assignment is what makes the next call's
      // comparison work.
      instance.authToken = authToken;
    }
    return instance.session;
  }

  private MyQuandlSession(String authToken) {
    // StringUtils.isEmpty is true for both null and "", so either gives an unauthenticated
    // session.
    if (StringUtils.isEmpty(authToken)) {
      SessionOptions options = SessionOptions.Builder
          .withoutAuthToken()
          .withRetryPolicy(RetryPolicy.createNoRetryPolicy())
          .build();
      session = ClassicQuandlSession.create(options);
    } else {
      SessionOptions options = SessionOptions.Builder
          .withAuthToken(authToken)
          .withRetryPolicy(RetryPolicy.createNoRetryPolicy())
          .build();
      session = ClassicQuandlSession.create(options);
    }
  }


}
