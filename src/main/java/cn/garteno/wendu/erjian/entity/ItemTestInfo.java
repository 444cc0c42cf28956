/*
 * Maps a news item onto the local table test_info through the cn.zy.db Model base, with @Column
 * binding each field to a snake_case column. Every field has a getter and a setter, so an item can
 * be filled in code before it is stored.
 */
package cn.garteno.wendu.erjian.entity;

import cn.zy.db.Model;
import cn.zy.db.annotation.Column;
import cn.zy.db.annotation.Table;

/**
 * 资讯 (a news item), also kept in the local table test_info. CreateDateUnix is in milliseconds.
 */
@Table(name = "test_info")
public class ItemTestInfo extends Model {
	/**
	 * Not "ID": that name would clash with the table's own Id column.
	 */
	@Column(name = "info_id")
	private int ID;
	/**
	 * The column is named context after the field, not content.
	 */
	@Column(name = "context")
	private String Context;
	@Column(name = "author")
	private String Author;
	@Column(name = "summary")
	private String Summary;
	@Column(name = "title")
	private String Title;
	/**
	 * Two date fields are stored: this one as text in create_date, and CreateDateUnix as
	 * milliseconds in create_date_unix, which is the one ZYDateFormat can format.
	 */
	@Column(name = "create_date")
	private String CreateDate;
	@Column(name = "create_date_unix")
	private long CreateDateUnix;

	/**
	 * Returns the news id kept in info_id; the row's own Id belongs to the Model base.
	 */
	public int getID() {
		return ID;
	}

	/**
	 * Writes info_id only; the Model's own Id is not touched.
	 */
	public void setID(int iD) {
		ID = iD;
	}

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public long getCreateDateUnix() {
		return CreateDateUnix;
	}

	public void setCreateDateUnix(long createDateUnix) {
		CreateDateUnix = createDateUnix;
	}
}
