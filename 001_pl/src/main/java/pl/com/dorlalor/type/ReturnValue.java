/*
 * Two outcome constants, RET_OK and RET_CANCEL, for callers to return and compare.
 */
package pl.com.dorlalor.type;

public enum ReturnValue {

    RET_OK,

    RET_CANCEL
}
