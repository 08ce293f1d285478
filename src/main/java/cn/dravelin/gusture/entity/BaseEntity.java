package cn.dravelin.gusture.entity;

import java.io.Serializable;

/**
 * Base of every drawn shape. Serializable because DrawData, which holds lists of the shapes, is
 * written to the database with ObjectOutputStream.
 * status: 0 = normal, 1 = being edited, 2 = just deselected; any status above 0 makes the CT
 * values be computed again.
 */
public class BaseEntity implements Serializable {

    private float status;

    public float getStatus() {
        return status;
    }

    public void setStatus(float status) {
        this.status = status;
    }
}
