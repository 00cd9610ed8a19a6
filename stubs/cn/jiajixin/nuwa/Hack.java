// Stand-in for the hot-fix library's marker class (outside code that can't be had here).
package cn.jiajixin.nuwa;

/**
 * Marker class that patched code references so that its classes are verified against the patch dex.
 */
public class Hack {
}
