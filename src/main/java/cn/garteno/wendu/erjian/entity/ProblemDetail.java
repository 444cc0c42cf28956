/*
 * Wraps one ProblemDetailChild in the Problem field; the getter returns it unchanged, or null
 * until it is set.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 问题详情
 */
public class ProblemDetail {
	private ProblemDetailChild Problem;

	public ProblemDetailChild getProblem() {
		return Problem;
	}

	public void setProblem(ProblemDetailChild problem) {
		Problem = problem;
	}
	
}
