// Stand-in for the maker's image loading library (cn.zy.imageloader): the task order, named as in
// Universal-Image-Loader's QueueProcessingType.
package cn.zy.imageloader.core.assist;

public enum QueueProcessingType {
	LIFO
}
