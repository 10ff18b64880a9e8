// Stand-in for the Samsung device's context-sensing listener (android.hardware.scontext.SContextListener), which no SDK
// jar holds: a listener the context manager keeps. This device senses nothing, so no event ever reaches one.
package android.hardware.scontext;

public interface SContextListener {
}
