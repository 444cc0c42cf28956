/*
 * Serializable holder for a list of ItemEaxmArea entries, read and replaced through the Provinces
 * accessors.
 */
package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamAreas  implements Serializable {
	private ArrayList<ItemEaxmArea> Provinces;

	public ArrayList<ItemEaxmArea> getProvinces() {
		return Provinces;
	}

	public void setProvinces(ArrayList<ItemEaxmArea> provinces) {
		Provinces = provinces;
	}
}
