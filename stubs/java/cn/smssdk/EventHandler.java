// Stand-in for SMSSDK's EventHandler: subclasses override afterEvent to hear the outcome of
// SMSSDK.getVerificationCode / submitVerificationCode.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
