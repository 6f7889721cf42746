/*
 * Describes a sub-tab as Gson reads it from JSON. It holds its sections, footer items and an
 * optional card grid, display and displaywhen settings, string flags for add, delete and
 * mandatory, and string references to a tab id, tab sequence, sub-tab id and repeat card field.
 * Only getRepeattemplate changes a value on the way out, turning a missing template into an empty
 * string. Every other accessor only reads or assigns its field.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance works only if the Footer, Sections and Cardgrid objects it
 * holds are serializable at run time as well.
 */
public class SubTabs implements Serializable {

	@SerializedName("footer")
	private List<Footer> footer;

    @SerializedName("docSetType")
	private String docSetType;

    @SerializedName("sections")
	private List<Sections> sections;
	@SerializedName("cardgrid")
	private Cardgrid cardgrid;
	@SerializedName("name")
	private String name;
    @SerializedName("id")
	private String id;
	@SerializedName("repeattemplate")
	private String repeattemplate;
	@SerializedName("display")
	private String display;
	@SerializedName("displaywhen")
	private String displaywhen;
	/**
	 * The key allowaddNew mixes letter cases, so the JSON must use that exact spelling for Gson to
	 * fill this field.
	 */
	@SerializedName("allowaddNew")
	private String allowaddNew;
	@SerializedName("allowdelete")
	private String allowdelete;
	@SerializedName("mandatory")
	private String mandatory;
	@SerializedName("type")
	private String type;
	@SerializedName("tabReferenceId")
	private String tabReferenceId;
	/**
	 * The sequence is kept as text, so any numeric ordering by it needs parsing first; string
	 * order puts "10" before "9".
	 */
	@SerializedName("tabReferenceSeq")
	private String tabReferenceSeq;
    @SerializedName("subTabReferenceId")
	private String subTabReferenceId;
    @SerializedName("repeatCardFieldId")
	private String repeatCardFieldId;

    public String getDocSetType() {
        return docSetType;
    }

    public void setDocSetType(String docSetType) {
        this.docSetType = docSetType;
    }

    public List<Footer> getFooter() {
	    return footer;
    }

    public void setFooter(List<Footer> footer) {
        this.footer = footer;
    }

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public List<Sections> getSections ()
	{
		return sections;
	}

	public void setSections (List<Sections> sections)
	{
		this.sections = sections;
	}

	/**
	 * A missing or null template comes back as "", so callers can call equals or isEmpty without a
	 * null check. The other getters here can still return null.
	 */
	public String getRepeattemplate ()
	{
		return repeattemplate == null ? "" : repeattemplate;
	}

	/**
	 * Null is stored as given; the empty-string conversion happens only when reading through the
	 * getter.
	 */
	public void setRepeattemplate (String repeattemplate)
	{
		this.repeattemplate = repeattemplate;
	}

	public Cardgrid getCardgrid ()
	{
		return cardgrid;
	}

	public void setCardgrid (Cardgrid cardgrid)
	{
		this.cardgrid = cardgrid;
	}

	public String getName ()
	{
		return name;
	}

	public void setName (String name)
	{
		this.name = name;
	}

	public String getDisplay ()
	{
		return display;
	}

	public void setDisplay (String display)
	{
		this.display = display;
	}

	public String getDisplaywhen ()
	{
		return displaywhen;
	}

	public void setDisplaywhen (String displaywhen)
	{
		this.displaywhen = displaywhen;
	}

	public String getAllowaddNew ()
	{
		return allowaddNew;
	}

	public void setAllowaddNew (String allowaddNew)
	{
		this.allowaddNew = allowaddNew;
	}

	public String getAllowdelete ()
	{
		return allowdelete;
	}

	public void setAllowdelete (String allowdelete)
	{
		this.allowdelete = allowdelete;
	}

	public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTabReferenceId() {
        return tabReferenceId;
    }

    public void setTabReferenceId(String tabReferenceId) {
        this.tabReferenceId = tabReferenceId;
    }

    public String getSubTabReferenceId() {
        return subTabReferenceId;
    }

    public void setSubTabReferenceId(String subTabReferenceId) {
        this.subTabReferenceId = subTabReferenceId;
    }

    public String getTabReferenceSeq() {
        return tabReferenceSeq;
    }

    public void setTabReferenceSeq(String tabReferenceSeq) {
        this.tabReferenceSeq = tabReferenceSeq;
    }

    public String getRepeatCardFieldId() {
        return repeatCardFieldId;
    }

    public void setRepeatCardFieldId(String repeatCardFieldId) {
        this.repeatCardFieldId = repeatCardFieldId;
    }
    /**
     * The label reads ClassPojo rather than SubTabs. Only id, sections, cardgrid, name, display,
     * displaywhen, allowaddNew and allowdelete are printed; footer, type, mandatory, docSetType
     * and the reference fields are not.
     */
    @Override
	public String toString()
	{
		return "ClassPojo [id = "+id+", sections = "+sections+", cardgrid = "+cardgrid+", name = "+name+", display = "+display+", " +
				"displaywhen = "+displaywhen+" ,allowaddNew = "+allowaddNew+", allowdelete = "+allowdelete+"]";
	}
}
