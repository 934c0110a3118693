package my.com.privevel.RedirectActivities.ShipmentActivity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void storesCountsAndDeletesShipments() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getShipmentCount());

        db.insertShipment("EF123456789MY", "shoes");
        List<ShipmentOBJ> items = db.getAllShipmentItem();
        assertEquals(1, db.getShipmentCount());
        assertEquals("EF123456789MY", items.get(0).getShipment());
        assertEquals("shoes", items.get(0).getShipmentMemo());

        db.deleteShipment(items.get(0));
        assertEquals(0, db.getShipmentCount());
    }
}
