/*
 * Holds one category row for the tree list; isOpened and level are display state read by
 * P_Adapter.
 */
package ir.lormevel.manasek_entity;

public class P_Entity {
    public int _CategoryID;
    public int HasChild;
    public String _Title;
    public String _UniqueTitle;
    public String _comment;
    public int _CountChild;

    public boolean isOpened = false;
    public int level = 0;
}
