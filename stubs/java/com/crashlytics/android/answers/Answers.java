// Stand-in for the Answers kit of Fabric (not served by any registry): once started, it is the
// kit that c() returns, with its session manager in a.
package com.crashlytics.android.answers;

public class Answers {

    private static Answers instance;

    public SessionAnalyticsManager a;

    public static Answers c() {
        return instance;
    }

    public void start() {
        a = new SessionAnalyticsManager();
        instance = this;
    }
}
