/*
 * Shows results, detail and statistics panels for one named profile, adding a tree of index groups
 * for geometry profiles. The constructor marks a profile as geometry when its name matches either
 * of two string-table entries, ignoring case, then adds tabs in a fixed order; the tree tab sits
 * between results and detail only when mode is Cache.Geometry. buildTreePanel takes the primary or
 * secondary index from AppContext2, adds a count label, and fills a JTree with one node per group
 * and one child per entry.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SettingsTabs extends JTabbedPane
{
   private static final String[] strings;
   public String name;
   protected Cache mode;
   protected boolean geometry;
   protected ResultsSplitPane mainPanel;
   protected DetailSplitPane detailPanel;
   protected Project context;
   protected StatsPanel statsPanel;
   /**
    * Static, so one value is shared by all instances; buildTreePanel reads it once at entry.
    */
   public static int stopFlag;
   
   public SettingsTabs(Project context, String name, Cache mode)
   {
      this.geometry=false;
      try
      {
         this.context=context;
         this.name=name;
         // A null name throws here; the exception is only logged, so the pane is left with no
         // tabs.
         this.geometry = name.equalsIgnoreCase((strings[1])) ||
            name.equalsIgnoreCase((strings[5]));
         this.mainPanel=new ResultsSplitPane(this.context, this.name, mode);
         this.detailPanel=new DetailSplitPane(this.context, this.name, mode);
         this.statsPanel=new StatsPanel(this.context, this.name, mode);
         this.addTab((strings[0]), mainPanel);
         if (this.geometry)
         {
            if (Cache.Geometry==mode)
            {
               this.addTab((strings[4]),
                  buildTreePanel(name));
            }
         }
         this.addTab((strings[3]), detailPanel);
         this.addTab((strings[2]), statsPanel);
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }

   protected JComponent buildTreePanel(String profile)
   {
      JComponent ret=null;
      int s=stopFlag;
      try
      {
         BoxPanel panel=new BoxPanel(Orientation.Vertical,3,null);
         Index index=null;
         // Only a strings[1] profile uses the primary index; the other geometry name, strings[5],
         // falls through to the secondary one.
         if (profile.equalsIgnoreCase((strings[1])))
         {
            index=AppContext2.getInstance().getPrimaryIndex();
         }
         else
         {
            index=AppContext2.getInstance().getSecondaryIndex();
         }
         int groupCount=index.getGroupCount();
         // With no groups, only the strings[8] label appears, unless stopFlag was non-zero, in
         // which case the count label is added too.
         if (groupCount<1)
         {
            panel.addRow(new JLabel((strings[8])),0);
         }
         if (groupCount>=1||s!=0)
         {
            panel.addRow(new JLabel(String.format((strings[7]),groupCount)),0);
         }
         final JTree tree=new JTree();
         panel.addRow(new JScrollPane(tree),10);
         ret=panel;
         final DefaultMutableTreeNode root=
            new DefaultMutableTreeNode((""));
         DefaultTreeModel model=new DefaultTreeModel(root);
         if (groupCount<1)
         {
            tree.setModel(model);
         }
         else
         {
            ArrayList<IndexGroup> list=index.getGroups();
            // The empty root is hidden only when groups exist; with none, the tree shows just that
            // root.
            tree.setRootVisible(false);
            for (IndexGroup group:list)
            {
               String text=String.format(
                  (strings[6]),group.number,group.start,group.end,group.length);
               DefaultMutableTreeNode node=new DefaultMutableTreeNode(text);
               root.add(node);
               {
                  for(IndexEntry entry:group.entries)
                  {
                     text=String.format(
                        (strings[9]),entry.name,(float)entry.value);
                     node.add(new DefaultMutableTreeNode(text));
                     // With stopFlag non-zero, only the first entry of the first group is added.
                     if (s!=0)
                     {
                        break;
                     }
                  }
               }
               if (s!=0)
               {
                  break;
               }
            }
            tree.setModel(model);
         }
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
         // On failure an empty label is returned, so the tab is still added without content.
         ret=new JLabel();
      }
      return ret;
   }

   /**
    * Builds the string table at class load by XORing each character with a mask chosen by its
    * index mod 5 and interning the result.
    */
   static
   {
      // String table; each character is XOR-masked with a repeating five-value cycle
      String[] encoded={"","","","","","","","","",""};
      String[] strings_=new String[encoded.length];
      for (int i_=0;i_<encoded.length;i_++)
      {
         char[] d_=encoded[i_].toCharArray();
         for (int k_=0;k_<d_.length;k_++)
         {
            int mask;
            switch (k_%5)
            {
               case 0:
                  mask=26;
                  break;
               case 1:
                  mask=32;
                  break;
               case 2:
                  mask=115;
                  break;
               case 3:
                  mask=77;
                  break;
               default:
                  mask=127;
                  break;
            }
            d_[k_]=(char)(d_[k_]^mask);
         }
         strings_[i_]=new String(d_).intern();
      }
      strings=strings_;
   }
}
