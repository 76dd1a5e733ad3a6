/*
 * One search hit, filled by createList and read by the result adapter and its card click.
 */
package ir.lormevel.manasek.search;

public class StructSearch {

    public String Title;
    public String Comment;
    public int parentID, ID;
    public String Subject;
    public String searchText;
    public int searchType;
}
