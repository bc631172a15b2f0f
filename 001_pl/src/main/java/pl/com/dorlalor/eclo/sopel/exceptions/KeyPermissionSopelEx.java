/*
 * Message-only SopelEx that always reports NO_PERMISSION_FOR_KEY as its status.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

public class KeyPermissionSopelEx extends SopelEx {

    public KeyPermissionSopelEx(String message) {
        super(message);
    }

    @Override
    public SopelStatus getSopelStatus() {
        return SopelStatus.NO_PERMISSION_FOR_KEY;
    }
}
