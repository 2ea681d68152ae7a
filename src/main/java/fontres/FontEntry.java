package fontres;

// One font file of a font family resource.
public class FontEntry {

    public int resourceId;
    public String fileName;
    public int weight;
    public boolean italic;
}
