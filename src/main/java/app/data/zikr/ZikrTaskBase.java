/*
 * Declares no members, so it adds nothing beyond what Object provides.
 */
package app.data.zikr;

public class ZikrTaskBase {
}
