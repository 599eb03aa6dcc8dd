/*
 * Stand-in for the javax.wireless.messaging API (JSR 120), which no registry here serves: the
 * interface the game's SMS purchase compiles against. The host supplies no implementation, so on
 * MicroEmulator opening an "sms://" connection fails and every purchase is refused.
 */
package javax.wireless.messaging;

public interface Message {
}
