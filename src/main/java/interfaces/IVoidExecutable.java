package interfaces;

/**
 * IVoidExecuteble represents contracts functionality for void interface
 */
public interface IVoidExecutable<Input> {

	/**
	 * Execute method
	 * @param information
	 */
	public void Execute(Input information);
}
