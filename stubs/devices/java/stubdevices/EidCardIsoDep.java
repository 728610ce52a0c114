// Stand-in link for the eID card device under Robolectric: an IsoDep shadow that hands the app's
// APDUs to the EidCard behind the tag (EidCard.tag()). Use it with
// @Config(shadows = EidCardIsoDep.class); tags of no EidCard behave as Robolectric's ShadowIsoDep.
package stubdevices;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

@Implements(IsoDep.class)
public class EidCardIsoDep extends ShadowIsoDep {

    @RealObject
    private IsoDep realIsoDep;

    private EidCard card() {
        return EidCard.forTag(realIsoDep.getTag());
    }

    @Override
    @Implementation
    protected byte[] transceive(byte[] command) throws IOException {
        EidCard card = card();
        if (card == null) {
            return super.transceive(command);
        }
        if (!realIsoDep.isConnected()) {
            throw new IOException("Tag is not connected");
        }
        return card.transceive(command);
    }

    @Override
    @Implementation
    protected int getMaxTransceiveLength() {
        return card() == null ? super.getMaxTransceiveLength() : 65279;
    }

    @Override
    @Implementation
    protected boolean isExtendedLengthApduSupported() {
        return card() != null || super.isExtendedLengthApduSupported();
    }
}
