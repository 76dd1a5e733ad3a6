/*
 * Plain data holder with public fields and no methods; nothing in this code reads or writes them.
 */
package ir.lormevel.manasek.manasek_a_entity;

public class M_Entity {

    public String _Title;
    public int _childCount;
    public String _comment;

    public int HasChild;
    public int _ID;

    public boolean isOpened;

    public int _parentID;

    public int level;
}
