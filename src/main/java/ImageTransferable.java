/*
 * Offers one AWT Image for data transfer through the Transferable interface, advertising only the
 * image flavor. getTransferData hands back the stored image for that flavor and throws
 * UnsupportedFlavorException for any other flavor.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable
{
  Image image;

  final ProjectFrame owner;

  public ImageTransferable(ProjectFrame owner, Image image)
  {
    this.owner = owner;
    this.image = image;
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    // A null image is reported as an unsupported flavor rather than returned as null.
    if (flavor.equals(DataFlavor.imageFlavor) && image != null)
    {
      return image;
    }

    throw new UnsupportedFlavorException(flavor);
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    boolean g = Options.flag;

    DataFlavor[] flavors = {DataFlavor.imageFlavor};

    if (AppContext2.flag)
    {
      Options.flag = !g;
    }
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    boolean g = Options.flag;

    // Support is decided by scanning the same list that getTransferDataFlavors returns, so the two
    // answers stay consistent.
    DataFlavor[] flavors = getTransferDataFlavors();

    int i = 0;
    while (i < flavors.length)
    {
      if (flavor.equals(flavors[i]))
      {
        return true;
      }
      i++;
    if (g)
    {
      AppContext2.flag = !AppContext2.flag;
      break;
    }
    }

    return false;
  }
}
