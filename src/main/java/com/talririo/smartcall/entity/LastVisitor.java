/*
 * Stored visitor record kept in the object store; its id is filled in on first save.
 */
package com.talririo.smartcall.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class LastVisitor {
    @Id
    public Long id;
    public String cid;
    public String name;
    public Long visitorTime;
    public Long ossType;
    public String imgUrl;
    public int personType;
}
