/*
 * Carries per-subject counts: subject id, parent id, total count and done count. The counts are
 * stored separately, so nothing here keeps DoneCount at or below TotalCount.
 */
package cn.garteno.wendu.erjian.entity;

public class ItemSummarie {
	private int SubjectID;
	private int ParentID;
	private int TotalCount;
	private int DoneCount;

	public int getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public int getDoneCount() {
		return DoneCount;
	}

	public void setDoneCount(int doneCount) {
		DoneCount = doneCount;
	}
}
